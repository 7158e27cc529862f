/*
 * Tests the solmenia injection framework on its own screen, service, provider and view classes. It
 * checks the order of the BeforeCreate, onCreate, Inject and AfterCreate callbacks, layer and
 * flater inflation, view binders, resource injection, bean lookup by name then by type, and
 * observed fields and methods that follow beans as they are registered and removed. Callbacks
 * record into the static EVENTS list, which each test reads in order and the After method clears,
 * so one test's record never carries into the next.
 */
package com.solmenia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.milktea.AppTestBase;
import com.cy.milktea.R;
import com.cy.milktea.app.SharePreferenceManager;
import com.cy.milktea.app.TyApplication;
import com.solmenia.android.app.ProviderBean;
import com.solmenia.android.app.ServiceBean;
import com.solmenia.android.app.ViewBean;
import com.solmenia.android.context.annotation.AfterCreate;
import com.solmenia.android.context.annotation.BeforeCreate;
import com.solmenia.android.inject.annotation.InjectResouce;
import com.solmenia.android.view.annotation.InjectBinder;
import com.solmenia.android.view.annotation.InjectFlater;
import com.solmenia.android.view.annotation.InjectFlaters;
import com.solmenia.android.view.annotation.InjectLayer;
import com.solmenia.android.view.annotation.InjectMethod;
import com.solmenia.android.view.annotation.InjectView;
import com.solmenia.android.view.listener.OnClick;
import com.solmenia.bean.config.IBeanObjectProcessor;
import com.solmenia.bean.core.BeanFactoryImpl;
import com.solmenia.bean.core.BeanFactoryUtils;
import com.solmenia.bean.inject.value.Inject;
import com.solmenia.bean.inject.value.InjectType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	static final List<String> EVENTS = new ArrayList<String>();

	@After
	public void restore() throws Exception {
		EVENTS.clear();
		AppTestBase.restoreHostInstrumentation();
	}

	private static TyApplication app() {
		return (TyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The layer sets about_layout as the content. The class-level flater targets the root field,
	 * which onCreate fills, so root ends with exactly one child.
	 */
	@InjectLayer(R.layout.about_layout)
	@InjectFlaters(@InjectFlater(value = R.layout.waterfallitem, superViewTarget = "root"))
	public static class ScreenActivity extends Activity {

		/**
		 * A click on backBtn calls back(View) through an OnClick binder.
		 */
		@InjectView(value = R.id.backBtn, binders = @InjectBinder(listeners = OnClick.class, method = "back"))
		ImageButton backBtn;

		/**
		 * The target is an ImageButton, not a ViewManager, so this inflated view gets no parent.
		 */
		@InjectFlater(value = R.layout.candid_item_layout, superViewId = R.id.backBtn)
		View ignored;

		@InjectFlater(R.layout.candid_item_layout)
		LinearLayout item;

		/**
		 * No id is given here, and the test expects the field filled from the view the flater
		 * added.
		 */
		@InjectView
		TextView showName;

		@InjectResouce(R.string.app_name)
		String appName;

		/**
		 * With no id, the string type and the field name app_info8 pick the resource, matching
		 * R.string.app_info8.
		 */
		@InjectResouce(type = "string")
		String app_info8;

		@Inject
		TyApplication application;

		LinearLayout root;

		@BeforeCreate
		void before() {
			// This runs before injection, so application is still null.
			EVENTS.add("before " + (application == null));
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			root = new LinearLayout(this);
			EVENTS.add("create");
		}

		@Inject
		void afterView() {
			// An Inject method runs after both the views and the beans are set.
			EVENTS.add("inject " + (backBtn != null) + " " + (application != null));
		}

		@AfterCreate
		void after(Bundle state, TyApplication app) {
			// AfterCreate parameters come from the saved state and from the beans. On a first
			// launch the state is null.
			EVENTS.add("after " + (state == null ? null : state.getString("saved")) + " " + (app == application));
		}

		void back(View view) {
			EVENTS.add("back");
		}

		@InjectMethod
		void clickShowName(View view) {
			EVENTS.add("name");
		}
	}

	@Test
	public void activityGetsLayerViewsBindersFlatersResourcesAndBeansInOrder() {
		ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		// a first launch offers a null saved state, which the Bundle parameter takes as it is
		assertEquals("[before true, create, inject true true, after null true]", EVENTS.toString());
		assertSame(app(), screen.application);
		assertEquals(screen.getString(R.string.app_name), screen.appName);
		assertEquals(screen.getString(R.string.app_info8), screen.app_info8);
		assertNotNull(screen.item.findViewById(R.id.showImg));
		// an ImageButton is no ViewManager: that flater stays unattached
		assertNull(screen.ignored.getParent());
		assertEquals(1, screen.root.getChildCount());
		// the view inflated by the flater is found by id
		assertNotNull(screen.showName);
		screen.backBtn.performClick();
		screen.showName.performClick();
		// The four start-up entries take indices 0 to 3, so the two clicks land at 4 and 5.
		assertEquals("back", EVENTS.get(4));
		assertEquals("name", EVENTS.get(5));
		EVENTS.clear();
		Bundle saved = new Bundle();
		saved.putString("saved", "state");
		Robolectric.buildActivity(ScreenActivity.class).setup(saved);
		// A recreated screen passes its saved Bundle to AfterCreate.
		assertEquals("after state true", EVENTS.get(3));
	}

	static class Holder {
		@Inject(type = InjectType.ObServed)
		SharePreferenceManager observed;

		/**
		 * No bean matches Runnable, so processing a Holder throws.
		 */
		@Inject
		Runnable required;
	}

	static class Observing {
		@Inject(type = InjectType.ObServed)
		StringBuilder builder;
	}

	/**
	 * Follows getCause down to the innermost throwable, because the thrown exception may be
	 * wrapped.
	 */
	private static Throwable rootCause(Throwable e) {
		return e.getCause() == null ? e : rootCause(e.getCause());
	}

	public static class FailingActivity extends Activity {
		@BeforeCreate
		void before() {
			throw new IllegalStateException("before");
		}
	}

	@Test
	public void aFailingBeforeCreateFailsTheActivity() {
		try {
			Robolectric.buildActivity(FailingActivity.class).create();
			fail();
		} catch (RuntimeException e) {
			assertEquals("before", rootCause(e).getMessage());
		}
	}

	static class Counting {
		int injected;

		@Inject
		void inject(TyApplication application) {
			injected++;
		}
	}

	/**
	 * Both the override and the method it overrides are marked Inject, yet the test expects a
	 * single call.
	 */
	static class CountingTwice extends Counting {
		@Override
		@Inject
		void inject(TyApplication application) {
			super.inject(application);
		}
	}

	static class ObservingList {
		int calls;

		/**
		 * Observes StringBuilder beans through the list's element type. It is called once at
		 * processing and again on each registration.
		 */
		@Inject(type = InjectType.ObServed)
		void builders(List<StringBuilder> builders) {
			calls++;
		}
	}

	@Test
	public void beansResolveByNameThenTypeAndObservedFieldsFollowTheDefines() {
		BeanFactoryImpl factory = BeanFactoryUtils.getBeanFactory();
		// With true the name must match as well. With false the lookup falls back to the type, so
		// the name other finds the manager only then.
		assertSame(app().preferenceManager, factory.getBeanObject("sharePreferenceManager", SharePreferenceManager.class, true));
		assertSame(app().preferenceManager, factory.getBeanObject("other", SharePreferenceManager.class, false));
		assertNull(factory.getBeanObject("other", SharePreferenceManager.class, true));
		assertSame(app(), factory.getBeanObject("application", TyApplication.class, true));
		// A lookup by array type returns every matching bean; two processors are registered.
		assertEquals(2, ((Object[]) factory.getBeanObject(null, IBeanObjectProcessor[].class, false)).length);
		assertNull(factory.getBeanDefine("injectAdapter"));

		try {
			BeanFactoryUtils.processBeanObjec(new Holder());
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("can not inject"));
		}

		// an overridden injection method runs once
		CountingTwice counting = new CountingTwice();
		BeanFactoryUtils.processBeanObjec(counting);
		assertEquals(1, counting.injected);

		Observing observing = new Observing();
		BeanFactoryUtils.processBeanObjec(observing);
		assertNull(observing.builder);
		ObservingList observingList = new ObservingList();
		BeanFactoryUtils.processBeanObjec(observingList);
		assertEquals(1, observingList.calls);
		StringBuilder builder = new StringBuilder();
		// Registering a StringBuilder fills the observed field and calls the observing method
		// again. Unregistering clears the field.
		factory.registerBeanObject("builder", builder);
		assertSame(builder, observing.builder);
		// a method observes the element type of its generic parameter, as a field does
		assertEquals(2, observingList.calls);
		factory.unRegisterBeanObject("builder");
		assertNull(observing.builder);
	}

	public static class BeanService extends ServiceBean {
		@Inject
		TyApplication application;

		@BeforeCreate
		void before() {
			EVENTS.add("service before " + (application == null));
		}

		@AfterCreate
		void after() {
			EVENTS.add("service after " + (application != null));
		}

		@Override
		public android.os.IBinder onBind(android.content.Intent intent) {
			return null;
		}
	}

	public static class BeanProvider extends ProviderBean {
		@Inject
		SharePreferenceManager preferenceManager;

		@Override
		protected boolean onCreateBean() {
			EVENTS.add("provider " + (preferenceManager == null));
			return true;
		}

		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@InjectLayer(R.layout.candid_item_layout)
	public static class ItemView extends ViewBean {
		@InjectView(R.id.showName)
		TextView showName;

		@Inject
		TyApplication application;
	}

	public static class FailingService extends BeanService {
		@BeforeCreate
		void fail() {
			throw new IllegalStateException("before");
		}
	}

	@Test
	public void servicesProvidersAndViewBeansAreInjected() {
		try {
			Robolectric.buildService(FailingService.class).create();
			fail();
		} catch (RuntimeException e) {
			assertEquals("before", rootCause(e).getMessage());
		}
		// Cleared so the failed service's entries stay out of the check below.
		EVENTS.clear();

		BeanService service = Robolectric.buildService(BeanService.class).create().get();
		assertSame(app(), service.application);
		BeanProvider provider = Robolectric.buildContentProvider(BeanProvider.class).create().get();
		assertSame(app().preferenceManager, provider.preferenceManager);
		// The service's BeforeCreate sees no bean yet, while its AfterCreate sees it.
		assertEquals("[service before true, service after true, provider true]", EVENTS.toString());

		ItemView itemView = new ItemView();
		// getContentView inflates the item layer and tags it with the bean; the bean's views and
		// beans are injected as well.
		View content = itemView.getContentView();
		assertSame(content.findViewById(R.id.showName), itemView.showName);
		assertSame(itemView, content.getTag());
		assertSame(app(), itemView.application);
	}
}
