/*
 * Stand-in for the Fragmentation library (not served by any registry): an AppCompatActivity that
 * keeps a stack of SupportFragments on the support FragmentManager, with a back stack.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        String tag = fragment.getClass().getName();
        Fragmentation.commit(getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag).addToBackStack(tag));
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * Puts the fragment over the one on top, in the top one's container. With launch mode
     * SINGLETOP a fragment of the same class on top gets the new bundle instead.
     */
    public void start(SupportFragment fragment, int launchMode) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SupportFragment top = SupportFragment.topOf(fragmentManager);
        if (top == null) {
            return;
        }
        if (launchMode == SupportFragment.SINGLETOP && top.getClass() == fragment.getClass()) {
            top.onNewBundle(fragment.newBundle != null ? fragment.newBundle : fragment.getArguments());
            return;
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction().hide(top);
        Fragmentation.commit(transaction.add(top.getId(), fragment, tag).addToBackStack(tag));
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // This goes straight to the activity's own back handling. Fragmentation first offers the
        // back press to the active fragment's onBackPressedSupport, and stops there if that
        // fragment takes it.
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
