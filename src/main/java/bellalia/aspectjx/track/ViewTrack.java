package bellalia.aspectjx.track;

import org.aspectj.lang.JoinPoint;

/** Tracking aspect; the calls were woven into the views and fragments, and it records nothing. */
public class ViewTrack {
    private static final ViewTrack INSTANCE = new ViewTrack();

    public static ViewTrack aspectOf() {
        return INSTANCE;
    }

    public void onClick(JoinPoint joinPoint) {
    }

    public void onItemClick(JoinPoint joinPoint) {
    }

    public void onLambdaClick(JoinPoint joinPoint) {
    }
}
