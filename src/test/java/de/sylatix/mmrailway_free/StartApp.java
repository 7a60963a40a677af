package de.sylatix.mmrailway_free;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): plays the host's part. Starts the launcher activity and the live wallpaper's
 * engine as Android would, lets both run for a few seconds, prints the toasts shown and writes a
 * screenshot of each under target/. Asserts nothing; run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();

		// the app, as the launcher starts it
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(pm.resolveActivity(launch, 0).activityInfo.name)
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		View decor = activity.getWindow().getDecorView();
		save(decor.getWidth(), decor.getHeight(), "target/screenshot-app.png", decor, null);

		// the live wallpaper, as the wallpaper picker binds it
		Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
		Class<? extends WallpaperService> service = Class.forName(pm.queryIntentServices(bind, 0).get(0).serviceInfo.name)
				.asSubclass(WallpaperService.class);
		WallpaperService wallpaper = Robolectric.buildService(service, bind).create().get();
		MMWallpaper.MMRailwayEngine engine = (MMWallpaper.MMRailwayEngine) wallpaper.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		for (int i = 0; i < 400; i++) {
			// the surface hands out no canvas here, so the host draws each frame itself
			engine.drawTrain(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		save(480, 800, "target/screenshot-wallpaper.png", null, engine);
		engine.onVisibilityChanged(false);

		for (Toast toast : shadowOf(app).getShownToasts())
			System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
	}

	private static void save(int width, int height, String file, View view, MMWallpaper.MMRailwayEngine engine)
			throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view != null)
			view.draw(canvas);
		else
			engine.drawTrain(canvas);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + file);
	}
}
