package start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its host would (README, "Start the app"): the manifest's Application and
 * launcher activity under Robolectric, against the backend stand-in at the kq360.host setting
 * (started here when the setting is absent). Then it takes the steps of the kq360.steps setting,
 * separated by ';': type:ID=TEXT, click:ID, page:ID=N (a ViewPager's page), open:ACTIVITY (with
 * the stored session), back.
 * After the launch and each step it prints the activity showing and saves a PNG in target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.backend();
        AppHost host = new AppHost();
        host.launch();
        show(host, "launch");
        for (String step : System.getProperty("kq360.steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":", 2);
            Activity activity = host.current();
            switch (parts[0]) {
                case "type":
                    String[] field = parts[1].split("=", 2);
                    ((TextView) host.view(field[0])).setText(field[1]);
                    break;
                case "click":
                    View view = host.view(parts[1]);
                    view.performClick();
                    break;
                case "page":
                    String[] pager = parts[1].split("=", 2);
                    ((ViewPager) host.view(pager[0])).setCurrentItem(Integer.parseInt(pager[1]));
                    break;
                case "open":
                    host.start(new Intent(activity, Class.forName("activity." + parts[1])));
                    break;
                case "back":
                    activity.onBackPressed();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            host.settle();
            show(host, step);
        }
    }

    private static void show(AppHost host, String step) throws Exception {
        File png = host.screenshot(new File("target/start"));
        System.out.println("after " + step + ": showing " + host.current().getClass().getName() + ", picture " + png);
    }
}
