/*
 * Lets Dagger create and fill a PickupOptionsActivity without reflection. attach resolves the two
 * bindings it depends on, getDependencies reports them to the graph, and injectMembers uses them,
 * so attach must run before get or injectMembers.
 */
package com.gallara.rxlocal.ui.refill;

import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PickupOptionsActivity$$InjectAdapter extends Binding<PickupOptionsActivity> implements Provider<PickupOptionsActivity>, MembersInjector<PickupOptionsActivity> {
  private Binding<RefillService> refillService;
  private Binding<BaseSecureCustomActionMenuActivity> supertype;

  public PickupOptionsActivity$$InjectAdapter() {
    // The first key serves get and the members/ key serves injectMembers. false marks the binding
    // as not a singleton, so each get builds a new activity.
    super("com.gallara.rxlocal.ui.refill.PickupOptionsActivity", "members/com.gallara.rxlocal.ui.refill.PickupOptionsActivity", false, PickupOptionsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    refillService = (Binding<RefillService>) linker.requestBinding("com.gallara.rxlocal.service.RefillService", PickupOptionsActivity.class, getClass().getClassLoader());
    // Fields declared in the parent class are filled through that class's own members binding, not
    // here.
    supertype = (Binding<BaseSecureCustomActionMenuActivity>) linker.requestBinding("members/com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity", PickupOptionsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(refillService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public PickupOptionsActivity get() {
    PickupOptionsActivity result = new PickupOptionsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PickupOptionsActivity object) {
    object.refillService = refillService.get();
    supertype.injectMembers(object);
  }

}
