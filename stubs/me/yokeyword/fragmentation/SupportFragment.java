/*
 * Stand-in for the Fragmentation library (not served by any registry): a support Fragment that
 * tells when it becomes visible to the user or stops being so (resumed, not hidden, its ViewPager
 * page selected, its parent visible), initialises lazily on the first time, and takes new bundles.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class SupportFragment extends Fragment {
    public static final int SINGLETOP = 1;

    protected FragmentActivity _mActivity;
    Bundle newBundle;
    private Bundle savedState;
    private boolean supportVisible;
    private boolean lazyInited;

    static SupportFragment topOf(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is taken as it comes; the Fragmentation library's SupportFragment throws
        // here unless the activity implements ISupportActivity.
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        Fragmentation.commit(getChildFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()));
    }

    public void putNewBundle(Bundle newBundle) {
        this.newBundle = newBundle;
    }

    public void onNewBundle(Bundle args) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            updateVisible();
        }
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        dispatchVisible(isResumed() && !isHidden() && getUserVisibleHint()
                && (parent == null || !(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible));
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInited) {
                lazyInited = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }
}
