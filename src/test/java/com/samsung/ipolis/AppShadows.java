package com.samsung.ipolis;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The shadows every screen test runs with, one set so that test classes can share a sandbox:
 * {@code @Config(shadows = {AppShadows.GroupChild.class, AppShadows.RealTabActivity.class,
 * AppShadows.RealTabHost.class, AppShadows.RealTabSpec.class, AppShadows.DrawnSurface.class})}.
 */
public final class AppShadows {

	/**
	 * A screen started by an ActivityGroup has the group as its parent, as on Android; managed dialogs
	 * go through the framework's own code, which calls onCreateDialog(int, Bundle) as the players expect.
	 */
	@Implements(Activity.class)
	public static class GroupChild extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		@Override
		protected Activity getParent() {
			// mParent is what the framework set when the group started this screen; otherwise the
			// shadow's answer stands.
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			return parent != null ? parent : super.getParent();
		}

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// @Direct runs Activity's own showDialog rather than ShadowActivity's, so
			// onCreateDialog(int, Bundle) is called.
			return reflector(ManagedDialogs.class, real).showDialog(id, args);
		}

		@Implementation
		@Override
		protected void removeDialog(int id) {
			reflector(ManagedDialogs.class, real).removeDialog(id);
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			reflector(ManagedDialogs.class, real).dismissDialog(id);
		}
	}

	/**
	 * Each method reaches the real Activity method with the same signature.
	 */
	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void removeDialog(int id);

		@Direct
		void dismissDialog(int id);
	}

	/** Robolectric's own TabActivity, TabHost and TabSpec open no tab; these let Android's code run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's surface gives no canvas; this one draws into a bitmap the test reads, as a real surface would. */
	@Implements(SurfaceView.class)
	public static class DrawnSurface extends ShadowSurfaceView {
		/**
		 * 720x1280 ARGB_8888 takes 720*1280*4 = 3686400 bytes for each shadowed SurfaceView.
		 */
		public final Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		public final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each lock returns a new Canvas over the same bitmap, so each frame draws over
				// the last.
				return new Canvas(screen);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}
}
