package bellalia.aspectjx.track;

import org.aspectj.lang.JoinPoint;

/** Tracking aspect; the calls were woven into the views and fragments, and it records nothing. */
public class FragmentTack {
    private static final FragmentTack INSTANCE = new FragmentTack();

    public static FragmentTack aspectOf() {
        return INSTANCE;
    }

    public void onViewCreated(JoinPoint joinPoint) {
    }

    public void onHiddenChanged(JoinPoint joinPoint) {
    }

    public void setUserVisibleHint(JoinPoint joinPoint) {
    }

    public void onStart(JoinPoint joinPoint) {
    }
}
