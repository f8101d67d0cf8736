/*
 * A placeholder fragment that inflates a layout holding a container and swaps a separately
 * supplied real fragment into that container through its child fragment manager. setUpRealFragment
 * stores the real fragment once, and replaceFragment is then tried from onResume,
 * setUserVisibleHint and onHiddenChanged. While the view or activity is still missing,
 * replaceFragment reposts itself on the main thread. Once the swap is committed, visibility and
 * hidden changes are forwarded to the real fragment. Each lifecycle override reports to a tracking
 * aspect in a finally block, so the report runs even if the body throws.
 */
package com.bellalia.yiyaorenProfessionLibrary.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bellalia.analysis.track.FragmentStartTimeTack;
import com.bellalia.yiyaoren.YiyaorenProfessionLibrary.R;

import bellalia.aspectjx.track.FragmentTack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class YiyaorenMedicalProxyFragment extends Fragment {

    /**
     * Index kept only for callers through getPosition and setPosition; nothing in this class reads
     * it.
     */
    private int position;
    /**
     * Set at most once by setUpRealFragment; later calls with another fragment are refused.
     */
    private Fragment realFragment;
    /**
     * Main-looper handler, created lazily for retries and dropped once the view exists, so any
     * later retry cycle creates a new one.
     */
    private Handler handler;
    /**
     * Becomes true after the child transaction is committed; from then on replaceFragment returns
     * at once and callbacks are forwarded to realFragment.
     */
    private boolean realReplace;
    /**
     * Shared by every retry chain and never reset, so the limit of 20 applies to the fragment's
     * whole life.
     */
    private int count = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * True as soon as a real fragment is stored, even before it has been swapped into the
     * container.
     */
    public boolean isSetUp(){
        return null != realFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentStartTimeTack.aspectOf().onCreateView(Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState}));
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.yiyaoren_pl_helper_proxy_framment, container, false);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Called after super.onResume, when the view normally exists, so the swap usually
            // happens here without retrying.
            replaceFragment();
        } finally {
            FragmentStartTimeTack.aspectOf().onResume(Factory.makeJP(ajc$tjp_1, this, this));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // This can run before onCreateView, which sends replaceFragment into its retry path;
            // the hint is forwarded only after the swap, so the real fragment is already attached
            // to the child manager.
            replaceFragment();
            if(realReplace && realFragment!=null){
                realFragment.setUserVisibleHint(isVisibleToUser);
            }
        } finally {
            FragmentTack.aspectOf().setUserVisibleHint(Factory.makeJP(ajc$tjp_2, this, this, Conversions.booleanObject(isVisibleToUser)));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            super.onHiddenChanged(hidden);
            replaceFragment();
            if(realReplace && realFragment!=null){
                realFragment.onHiddenChanged(hidden);
            }
        } finally {
            FragmentTack.aspectOf().onHiddenChanged(Factory.makeJP(ajc$tjp_3, this, this, Conversions.booleanObject(hidden)));
        }
    }

    /**
     * Returns true only when no fragment was stored and the argument is non-null; it then stores
     * the fragment and attempts the swap immediately.
     */
    public boolean setUpRealFragment(Fragment fragment){
        if(null == realFragment && null!=fragment){
            this.realFragment = fragment;
            replaceFragment();
            return true;
        }
        return false;
    }

    /**
     * Without a view or an activity, it schedules itself again 20 ms later. For example, at count
     * 19 one more retry is posted; it raises count to 20, and if the view is still missing,
     * retrying stops there.
     */
    private void replaceFragment(){
        if(realReplace){
            return;
        }
        if(null == getView() || null==getActivity()){
            // view not ready yet: retry a limited number of times
            if(count >= 20){
                return;
            }
            if(null == handler){
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    count++;
                    replaceFragment();
                }
            }, 20L);
            return;
        }
        // The view is ready, so the retry handler is released.
        handler = null;
        try{
            ViewGroup viewGroup = getView().findViewById(R.id.fl_root);
            if(null != viewGroup){
                // Clears any views already in the container before the child fragment takes its
                // place.
                viewGroup.removeAllViews();
            }
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_root, realFragment)
                    .show(realFragment)
                    .commit();
            // Set only if the transaction call does not throw; a swallowed exception leaves this
            // false, so the next callback tries again.
            realReplace = true;
        }catch (Exception e){
        }
    }


    static {
        // Builds the static join-point descriptors for the four tracked methods; each tracked call
        // passes one of them to a tracking aspect.
        Factory factory = new Factory("YiyaorenMedicalProxyFragment.java", YiyaorenMedicalProxyFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.bellalia.yiyaorenProfessionLibrary.view.YiyaorenMedicalProxyFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 36);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.bellalia.yiyaorenProfessionLibrary.view.YiyaorenMedicalProxyFragment", "", "", "", "void"), 41);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setUserVisibleHint", "com.bellalia.yiyaorenProfessionLibrary.view.YiyaorenMedicalProxyFragment", "boolean", "isVisibleToUser", "", "void"), 48);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "com.bellalia.yiyaorenProfessionLibrary.view.YiyaorenMedicalProxyFragment", "boolean", "hidden", "", "void"), 58);
    }

    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0;
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_1;
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_2;
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_3;
}
