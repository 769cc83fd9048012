package com.gallara.rxlocal.ui.refill;

/**
 * Page of PrescriptionDetailActivity's pager; it shows the same basics as
 * MiniPrescriptionDetailFragment.
 */
public class PrescriptionDetailFragment extends MiniPrescriptionDetailFragment {
}
