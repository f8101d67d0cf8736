package com.bellalia.videolink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalia.videolink.activity.SplashActivity;
import com.bellalia.videolink.activity.login.ChooseProfessionActivity;
import com.bellalia.videolink.activity.login.ImproveInformationActivity;
import com.bellalia.videolink.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Users;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test of the suite (its name is outside surefire's test
 * patterns): boots VideoLinkApplication against the app's server stand-in (started here unless
 * -Dbellalia.envi.0 names one), launches SplashActivity as the launcher does and follows the screens
 * the app opens. With -Dstart.phone it acts as the user: agrees, types the phone, asks for the code,
 * types the code (-Dstart.code, or the one the in-process server printed), and on a new account types
 * the name (-Dstart.name) and picks an industry (-Dstart.industry, its position). Each screen is
 * written as a PNG (target/start-N-Screen.png); the last one also to target/start-screen.png (or
 * -Dstart.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    private int shots;

    @Test
    public void start() throws Exception {
        AppServer server = null;
        if (System.getProperty("bellalia.envi.0") == null) {
            server = AppServer.start(Integer.getInteger("server.port", 0));
            System.out.println("app server (in-process): " + server.url());
        }
        String phone = System.getProperty("start.phone");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Activity shown = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        if (!shown.isFinishing()) {
            snap(shown);
            if (phone == null) {
                finish(shown);
                return;
            }
            shown.findViewById(R.id.tv_vcs_agree).performClick();
        }
        shown = next(shown);
        if (shown instanceof LoginActivity && phone != null) {
            ((CheckBox) shown.findViewById(R.id.agree_ch)).setChecked(true);
            ((EditText) shown.findViewById(com.chinamediportal.videolink.R.id.et_phont_number)).setText(phone);
            shown.findViewById(com.chinamediportal.videolink.R.id.tv_get_code).performClick();
            AppServer inProcess = server;
            await(() -> inProcess == null || Users.codeOf(inProcess, phone) != null);
            String code = System.getProperty("start.code", server == null ? null : Users.codeOf(server, phone));
            if (code == null) {
                System.out.println("the server sent the code: start again with -Dstart.code=<the code it printed>");
                finish(shown);
                return;
            }
            ((EditText) shown.findViewById(com.chinamediportal.videolink.R.id.et_code)).setText(code);
            snap(shown);
            shown.findViewById(R.id.tv_login).performClick();
            shown = next(shown);
        }
        if (shown instanceof ImproveInformationActivity) {
            ((EditText) shown.findViewById(R.id.et_nickname)).setText(System.getProperty("start.name", "新用户"));
            snap(shown);
            shown.findViewById(R.id.tv_choose_profession).performClick();
            shown = next(shown);
        }
        if (shown instanceof ChooseProfessionActivity) {
            RecyclerView list = shown.findViewById(R.id.rv_profession);
            int industry = Integer.getInteger("start.industry", 0);
            await(() -> list.getAdapter().getItemCount() > industry);
            snap(shown);
            list.findViewHolderForAdapterPosition(industry).itemView.performClick();
            shown.findViewById(R.id.tv_ok).performClick();
            shown = next(shown);
        }
        finish(shown);
    }

    /** The screen that the activity opens next (or the activity itself when it opens none). */
    private static Activity next(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return from;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(cls, next).setup().get();
        await(() -> false, 1500); // its first requests
        return shown.isFinishing() ? next(shown) : shown;
    }

    /** Runs the main looper until the condition holds (for the time given at most). */
    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 5000);
    }

    private void finish(Activity shown) throws Exception {
        File out = snap(shown);
        File last = new File(System.getProperty("start.png", "target/start-screen.png"));
        java.nio.file.Files.copy(out.toPath(), last.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("start screen: " + shown.getClass().getName() + " -> " + last.getAbsolutePath());
    }

    /** Draws the activity's window to target/start-N-Name.png. */
    private File snap(Activity shown) throws Exception {
        View decor = shown.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-" + (++shots) + "-" + shown.getClass().getSimpleName() + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + shots + ": " + shown.getClass().getSimpleName() + " -> " + out.getPath());
        return out;
    }
}
