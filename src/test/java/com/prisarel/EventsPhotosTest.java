/*
 * Robolectric tests of CommPhotosActivity, whose events, notices and photos tabs show their lists
 * in the same R.id.recycler_view, bound by EventsAdapter, EventsTextAdapter or PhotosAdapter. The
 * helpers open the screen, select a tab and idle the main looper, and then poll until the list has
 * the expected adapter class and item count. They also make a sync fail by pointing the proxies at
 * a closed port, and read back the model Glide was given from an ImageView's tag. The tests cover
 * each tab's fetch, the zoom screens started from a tapped picture, keeping the tab across
 * recreation, and the per-tab cache that offline opens and failed syncs must leave intact.
 */
package com.prisarel;

import static com.prisarel.AppTestSupport.FILES;
import static com.prisarel.AppTestSupport.count;
import static com.prisarel.AppTestSupport.day;
import static com.prisarel.AppTestSupport.holder;
import static com.prisarel.AppTestSupport.offline;
import static com.prisarel.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.Activity.CommPhotosActivity;
import com.prisarel.Activity.EventPhotoZoomActivity;
import com.prisarel.Activity.SchoolPhotoZoomActivity;
import com.prisarel.Adapter.EventsAdapter;
import com.prisarel.Adapter.EventsTextAdapter;
import com.prisarel.Adapter.PhotosAdapter;
import com.prisarel.Database.DBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

/** The Photos entry: events, notices and photos tabs, their zoom screens, the cache and sync. */
@RunWith(RobolectricTestRunner.class)
public class EventsPhotosTest {
    /**
     * Assigned in setUp; signedIn needs it before any screen is built.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Also restores the proxy ports that an earlier failedSync pointed at a closed port.
        AppTestSupport.signedIn(context);
    }

    private static CommPhotosActivity open() {
        // setup() runs create, start and resume, so the first tab's request is already under way
        // when this returns.
        return Robolectric.buildActivity(CommPhotosActivity.class).setup().get();
    }

    private static void tab(CommPhotosActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(position).select();
        // Selecting a tab only posts work to the main looper; idling runs it so the tab's load
        // starts before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the shown tab's list is bound by an adapter of the given kind. */
    private static RecyclerView list(CommPhotosActivity screen, Class<?> adapter, int count) {
        // The check matches the adapter's class and count, not just a non-null adapter, so the
        // wait cannot end on the previous tab's list.
        AppTestSupport.waitFor(() -> {
            RecyclerView l = (RecyclerView) screen.findViewById(R.id.recycler_view);
            return l != null && adapter.isInstance(l.getAdapter()) && l.getAdapter().getItemCount() == count;
        });
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    /** Syncs the shown tab while every request fails and waits until it has answered. */
    private static void failedSync(CommPhotosActivity screen) throws IOException {
        // From here on every request gets a connection refused until the next call to server().
        AppTestSupport.unreachable();
        screen.findViewById(R.id.sync).performClick();
        // The sync's dialog closes once the failed request has been answered, so the cache can be
        // checked right after.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The URL Glide was asked to load into the view. */
    private static Object loading(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag.
        Object request = view.getTag();
        // The private field model holds what was passed to Glide's load, here the image URL; it is
        // read by reflection because the request exposes no getter.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void eventsOpenFirstAndATappedPictureOpensFullScreen() throws Exception {
        CommPhotosActivity screen = open();
        // The screen has three tabs: events, notices and photos.
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
        // The events tab is selected first, and its three events arrive without any tab click.
        RecyclerView events = list(screen, EventsAdapter.class, 3);
        RecyclerView.ViewHolder second = holder(events, 1);
        assertEquals("Science Fair", text(second, R.id.tv_events_title));
        assertEquals("Students of classes V to VIII show their working models.", text(second, R.id.tv_events_text));
        // The row loads the picture named in the event's data under FILES.
        assertEquals(FILES + "event_science.png", loading((ImageView) second.itemView.findViewById(R.id.iv_events)));

        second.itemView.findViewById(R.id.iv_events).performClick();
        // Robolectric records the started Intent without starting it, so the zoom screen is built
        // from that Intent to receive its extras.
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventPhotoZoomActivity.class.getName(), zoom.getComponent().getClassName());
        EventPhotoZoomActivity full = Robolectric.buildActivity(EventPhotoZoomActivity.class, zoom).setup().get();
        // The zoom screen loads the same URL, so the Intent carries the picture of the tapped row.
        assertEquals(FILES + "event_science.png", loading((ImageView) full.findViewById(R.id.iv_zoom)));
    }

    @Test
    public void noticesTabListsTheSchoolsNotices() {
        CommPhotosActivity screen = open();
        // Waiting for the events first lets the initial request finish before the tab is switched.
        list(screen, EventsAdapter.class, 3);
        tab(screen, 1);
        RecyclerView notices = list(screen, EventsTextAdapter.class, 3);
        RecyclerView.ViewHolder first = holder(notices, 0);
        assertEquals("Parent-Teacher Meeting", text(first, R.id.tv_title));
        assertEquals("Meet the class teachers between 10 AM and 1 PM.", text(first, R.id.tv_event_disc));
        // The notice's date, five days ahead, appears in the dd-MM-yyyy form.
        assertEquals(day(5), text(first, R.id.tv_date));
    }

    @Test
    public void photosTabShowsPhotosAndATappedPhotoOpensFullScreen() throws Exception {
        CommPhotosActivity screen = open();
        list(screen, EventsAdapter.class, 3);
        tab(screen, 2);
        RecyclerView photos = list(screen, PhotosAdapter.class, 4);
        // Position 3 is the last of the four photos; holder scrolls there before binding.
        RecyclerView.ViewHolder last = holder(photos, 3);
        assertEquals("Sports ground", text(last, R.id.tv_events_title));

        last.itemView.findViewById(R.id.iv_events).performClick();
        Intent zoom = shadowOf(screen).getNextStartedActivity();
        assertEquals(SchoolPhotoZoomActivity.class.getName(), zoom.getComponent().getClassName());
        SchoolPhotoZoomActivity full = Robolectric.buildActivity(SchoolPhotoZoomActivity.class, zoom).setup().get();
        // The photo zoom screen gets the tapped photo's URL, as the event zoom does.
        assertEquals(FILES + "photo_ground.png", loading((ImageView) full.findViewById(R.id.iv_zoom)));
    }

    @Test
    public void turningThePhoneKeepsThePhotosTab() {
        // The controller is kept so that the same activity can be recreated later.
        ActivityController<CommPhotosActivity> controller = Robolectric.buildActivity(CommPhotosActivity.class).setup();
        list(controller.get(), EventsAdapter.class, 3);
        tab(controller.get(), 2);
        list(controller.get(), PhotosAdapter.class, 4);

        // recreate destroys and rebuilds the activity with its saved state, as a rotation does.
        CommPhotosActivity turned = controller.recreate().get();
        RecyclerView photos = list(turned, PhotosAdapter.class, 4);
        // Position 2 is the photos tab, restored from the saved state rather than reset to events.
        assertEquals(2, ((TabLayout) turned.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("Our new library", text(holder(photos, 0), R.id.tv_events_title));
    }

    @Test
    public void syncFetchesAgainAndOfflineEachTabShowsItsCache() {
        CommPhotosActivity screen = open();
        list(screen, EventsAdapter.class, 3);
        tab(screen, 1);
        list(screen, EventsTextAdapter.class, 3);
        tab(screen, 2);
        // This adapter instance is kept because a sync returns the same four photos, so only a new
        // instance shows that the list was rebound.
        RecyclerView.Adapter first = list(screen, PhotosAdapter.class, 4).getAdapter();
        screen.findViewById(R.id.sync).performClick();
        AppTestSupport.waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter() != first);
        // The refetched list still holds the four photos.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Each tab was opened online above, so all three cache tables are filled before going
        // offline.
        offline(context);
        CommPhotosActivity cached = open();
        assertEquals("Annual Sports Day", text(holder(list(cached, EventsAdapter.class, 3), 0), R.id.tv_events_title));
        // Opening offline shows this toast, which differs from the toast of a sync tapped offline.
        assertEquals("No internet connection \n Check your mobile data or Wi-Fi", ShadowToast.getTextOfLatestToast());
        tab(cached, 1);
        // Notice 1 comes from TableEventTextMessage, filled when the notices tab was fetched.
        assertEquals("School closed", text(holder(list(cached, EventsTextAdapter.class, 3), 1), R.id.tv_title));
        tab(cached, 2);
        assertEquals("Our new library", text(holder(list(cached, PhotosAdapter.class, 4), 0), R.id.tv_events_title));
    }

    @Test
    public void eventsSyncThatFailsKeepsTheCachedEvents() throws Exception {
        CommPhotosActivity screen = open();
        list(screen, EventsAdapter.class, 3);
        // A fresh DBController is opened for each count to read the same cache the screen wrote.
        failedSync(screen);
        // The failed sync left all three cached events in TableEventList.
        assertEquals(3, count(new DBController(context), "TableEventList"));
        assertEquals("Annual Sports Day", text(holder(list(screen, EventsAdapter.class, 3), 0), R.id.tv_events_title));
    }

    @Test
    public void noticesSyncThatFailsKeepsTheCachedNotices() throws Exception {
        CommPhotosActivity screen = open();
        list(screen, EventsAdapter.class, 3);
        tab(screen, 1);
        list(screen, EventsTextAdapter.class, 3);
        failedSync(screen);
        // The notices cache keeps its three rows.
        assertEquals(3, count(new DBController(context), "TableEventTextMessage"));
        assertEquals("School closed", text(holder(list(screen, EventsTextAdapter.class, 3), 1), R.id.tv_title));
    }

    @Test
    public void photosSyncThatFailsKeepsTheCachedPhotos() throws Exception {
        CommPhotosActivity screen = open();
        list(screen, EventsAdapter.class, 3);
        tab(screen, 2);
        list(screen, PhotosAdapter.class, 4);
        failedSync(screen);
        // The photos cache keeps its four rows after the failed request.
        assertEquals(4, count(new DBController(context), "TablePhotos"));
        assertEquals("Our new library", text(holder(list(screen, PhotosAdapter.class, 4), 0), R.id.tv_events_title));
    }

    @Test
    public void offlineWithoutCacheAsksToSyncAndSyncNeedsTheNetwork() {
        // Offline before the first open, so the cache is still empty.
        offline(context);
        CommPhotosActivity screen = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The empty-cache dialog names the events tab, the one shown first.
        assertEquals("Hi , We couldn't find any Events. You may sync to view more Events",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        screen.findViewById(R.id.sync).performClick();
        // A sync without a network only shows this toast; no request is made.
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        RecyclerView events = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // No adapter was ever set, since there was neither a response nor cached data.
        assertTrue(events.getAdapter() == null);
    }

    @Test
    public void offlineThePhotosTabLooksAtItsOwnCache() {
        // Online, only the events tab is fetched, so only its table gets rows.
        list(open(), EventsAdapter.class, 3);
        offline(context);
        CommPhotosActivity cached = open();
        tab(cached, 2);
        // The dialog names Photos even though cached events exist, so each tab checks only its own
        // table.
        assertEquals("Hi , We couldn't find any Photos. You may sync to view more Photos",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
