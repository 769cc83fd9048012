/*
 * Carries the four property lists of a patient's pocket profile and tells a screen which sections
 * to show. Each ProfilePropertyType pairs a section with the string resource for its heading.
 * getValidPropertyTypeList checks the lists in a fixed order and keeps only the types whose list
 * is neither null nor empty, so sections with nothing to show are left out.
 */
package com.gallara.rxlocal.profile;

import com.gallara.rxlocalmobile.R;
import com.gallara.util.ListProperty;

import java.util.ArrayList;

/**
 * A patient's pocket profile: allergens, insurance, medications and prescribers, each as a list of
 * name and value pairs.
 */
public class PocketProfile {

    public enum ProfilePropertyType {
        Allergen(R.string.profile_allergens),
        Insurance(R.string.profile_insurance),
        Medications(R.string.profile_medications),
        Prescriber(R.string.profile_prescribers);

        /**
         * String resource id of the section heading, to be passed to getString.
         */
        private final int descriptionResId;

        ProfilePropertyType(int descriptionResId) {
            this.descriptionResId = descriptionResId;
        }

        public int getDescriptionResId() {
            return descriptionResId;
        }
    }

    public ArrayList<ListProperty> allergenPropertyList;
    public ArrayList<ListProperty> insurancePropertyList;
    public ArrayList<ListProperty> prescriptionPropertyList;
    public ArrayList<ListProperty> prescriberPropertyList;

    public ArrayList<ListProperty> getAllergenPropertyList() {
        return allergenPropertyList;
    }

    public ArrayList<ListProperty> getInsurancePropertyList() {
        return insurancePropertyList;
    }

    public ArrayList<ListProperty> getPrescriptionPropertyList() {
        return prescriptionPropertyList;
    }

    public ArrayList<ListProperty> getPrescriberPropertyList() {
        return prescriberPropertyList;
    }

    /**
     * The types that have at least one entry, in enum order.
     */
    public ArrayList<ProfilePropertyType> getValidPropertyTypeList() {
        // Example: with allergens and prescribers filled, insurance empty and medications null,
        // the result is [Allergen, Prescriber].
        ArrayList<ProfilePropertyType> types = new ArrayList<ProfilePropertyType>();
        addIfNotEmpty(types, ProfilePropertyType.Allergen, allergenPropertyList);
        addIfNotEmpty(types, ProfilePropertyType.Insurance, insurancePropertyList);
        // The Medications type is backed by prescriptionPropertyList.
        addIfNotEmpty(types, ProfilePropertyType.Medications, prescriptionPropertyList);
        addIfNotEmpty(types, ProfilePropertyType.Prescriber, prescriberPropertyList);
        return types;
    }

    private static void addIfNotEmpty(ArrayList<ProfilePropertyType> types, ProfilePropertyType type,
            ArrayList<ListProperty> list) {
        if (list != null && !list.isEmpty()) {
            types.add(type);
        }
    }
}
