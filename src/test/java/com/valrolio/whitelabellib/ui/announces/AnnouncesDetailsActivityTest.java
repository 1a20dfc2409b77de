/*
 * Robolectric tests for the announce details screen and the parts it relies on: fetching an
 * announce, marking it read, the error modal, the pictures viewer, the in-memory picture cache,
 * operation priorities, the lots list, favorites, and contacting or sharing. Most screen tests
 * load the white label, build an announces holder from a listing, then open the screen through
 * _open, which waits until the fetch has answered. They share the platform server, which one test
 * stops and restarts, and the AnnouncesPreferences instance, where read and favorite marks are
 * kept.
 */
package com.valrolio.whitelabellib.ui.announces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.images.RemoteImageCacheSlot;
import com.talrirex.mobile.operations.Operation;
import com.talrirex.mobile.operations.OperationManager;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;
import com.valrolio.core.parsers.AnnounceParser;
import com.valrolio.platform.PlatformServer;
import com.valrolio.whitelabellib.AppTestCase;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.announces.lots.AnnounceLotsActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AnnouncesDetailsActivityTest extends AppTestCase {

    /** Opens the details screen on an announce of the holder, and waits until it has its answer from get_ad. */
    private static AnnouncesDetailsActivity _open(int index, AnnouncesHolder holder) throws Exception {
        // setup() runs the activity through create, start and resume, so the screen has laid
        // itself out before the wait begins.
        AnnouncesDetailsActivity details = Robolectric.buildActivity(AnnouncesDetailsActivity.class,
                AnnouncesDetailsActivity.createIntent(index, holder, app())).setup().get();
        _waitForAnswer(details);
        return details;
    }

    /**
     * Polls until either the loading view or the whole modal is GONE. A GONE modal is the success
     * case. A visible modal with its loading view gone is the case where a message such as not
     * available or error is shown instead. Either one ends the wait.
     */
    private static void _waitForAnswer(final AnnouncesDetailsActivity details) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return details.findViewById(R.id.announcedetails_modal_loading).getVisibility() == View.GONE
                        || details.findViewById(R.id.announcedetails_modal).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void showsTheFetchedAnnounceAndMarksOnlyItRead() throws Exception {
        loadWhiteLabel();
        AnnouncesHolder holder = loadAnnounces(UniverseModel.saleUniverse, "P0002"); // W02, W01
        // Index 1 is the last of the two announces, so the position reads "2 / 2", previous is
        // enabled and next is not.
        AnnouncesDetailsActivity details = _open(1, holder);

        assertEquals(View.GONE, details.findViewById(R.id.announcedetails_modal).getVisibility());
        assertEquals("2 / 2", textOf(details, R.id.announcesdetails_position));
        assertEquals("168 000 €", textOf(details, R.id.announcedetails_header_main));
        assertEquals("Villeurbanne (69100)", textOf(details, R.id.announcedetails_header_locality));
        assertEquals("Appartement", textOf(details, R.id.announcedetails_header_propertytype));
        assertEquals("40 m² • 1 pièce", textOf(details, R.id.announcedetails_header_others));
        assertEquals("Appartement de 1 pièce, 40 m², proche des commerces.", textOf(details, R.id.announcedetails_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_picture_1_frame).getVisibility());
        // The second thumbnail frame is INVISIBLE rather than GONE, so it is hidden but keeps its
        // place in the layout.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.announcedetails_picture_2_frame).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.announcedetails_seelots).getVisibility());
        assertEquals("A", textOf(details, R.id.announcedetails_dpe_level));
        assertEquals("C", textOf(details, R.id.announcedetails_ghe_level));
        assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_environment).getVisibility());
        assertEquals("CV Finance Immobilier Villeurbanne", textOf(details, R.id.announcedetails_agency_name));
        assertEquals("04 72 00 00 03", textOf(details, R.id.announcedetails_agency_numbers_phone));
        assertTrue(details.findViewById(R.id.announcesdetails_previous).isEnabled());
        assertFalse(details.findViewById(R.id.announcesdetails_next).isEnabled());

        AnnouncesPreferences preferences = AnnouncesPreferences.instance(app());
        // Only the announce that has been shown is marked read. Index 0 has not been opened yet,
        // so it stays unread until the previous click below.
        assertTrue(preferences.isRead(holder.getAnnounce(1)));
        assertFalse(preferences.isRead(holder.getAnnounce(0)));

        // Paging fetches the other announce again, so the test must wait for a second answer
        // before checking the header and the read mark.
        details.findViewById(R.id.announcesdetails_previous).performClick();
        _waitForAnswer(details);
        assertEquals("1 / 2", textOf(details, R.id.announcesdetails_position));
        assertEquals("349 000 €", textOf(details, R.id.announcedetails_header_main));
        assertFalse(details.findViewById(R.id.announcesdetails_previous).isEnabled());
        assertTrue(details.findViewById(R.id.announcesdetails_next).isEnabled());
        assertTrue(preferences.isRead(holder.getAnnounce(0)));
    }

    @Test
    public void tellsWhenTheAnnounceCannotBeFetchedOrIsGone() throws Exception {
        loadWhiteLabel();
        // The holder has no listing behind it. Its single announce is parsed from JSON carrying
        // only an id, so get_ad finds nothing and the modal shows the not-available message.
        AnnouncesHolder holder = new AnnouncesHolder(null, null, 0, null, app()); // an announce that the platform no longer has
        holder.setAnnounces(Arrays.asList(AnnounceParser.parseAnnounceJSON(new JSONObject("{\"id\": \"V99\"}"), null, null,
                null, null, UniverseModel.saleUniverse, app(), app().getPlatform())));
        AnnouncesDetailsActivity details = _open(0, holder);
        assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_modal).getVisibility());
        assertEquals(app().getString(R.string.announcedetails_not_available), textOf(details, R.id.announcedetails_modal_message));

        holder = loadAnnounces(UniverseModel.saleUniverse, "P0002");
        // With the server stopped, the fetch fails and the modal shows the error message instead.
        // The finally block restarts the server even if _open throws, so later tests still reach
        // it.
        PlatformServer.stop();
        try {
            details = _open(0, holder);
        } finally {
            startPlatform();
        }
        assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_modal).getVisibility());
        assertEquals(app().getString(R.string.announcedetails_error), textOf(details, R.id.announcedetails_modal_message));
        // the announce as listed has no contact of its own: its agency's
        assertEquals("04 72 00 00 03", textOf(details, R.id.announcedetails_agency_numbers_phone));
        // Both contact buttons stay enabled after the error because they use the contact the
        // announce already had from the listing.
        assertTrue(details.findViewById(R.id.announcedetails_agency_call).isEnabled());
        assertTrue(details.findViewById(R.id.announcedetails_agency_email).isEnabled());
    }

    @Test
    public void theAnnounceIsFetchedForASearchWithoutUniverse() throws Exception {
        loadWhiteLabel();
        // The search carries only an id criterion and no universe. This checks that get_ad still
        // answers when the universe is absent.
        SearchModel search = new SearchModel();
        search.setCriteria("id", new AnnounceIdCriteriaModel("W01"));
        // Each listener callback appends exactly one entry. Comparing against ["W01"] shows that
        // the announce callback was the first to fire, and that nothing else had fired by the time
        // of the check.
        final List<String> answers = new ArrayList<String>();
        new GetAnnounceWebClient(new GetAnnounceWebClientListener() {
            @Override
            public void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient webClient) {
                answers.add(announce.getIdentifier());
            }

            @Override
            public void onNoAnnounce(GetAnnounceWebClient webClient) {
                answers.add("none");
            }

            @Override
            public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
                answers.add(exception.toString());
            }
        }, app()).launch(search, null, app().getPlatform());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !answers.isEmpty();
            }
        });
        assertEquals(Arrays.asList("W01"), answers);
    }

    @Test
    public void picturesOpenOnTheTappedOneAndPageThroughTheOthers() throws Exception {
        loadWhiteLabel();
        AnnouncesDetailsActivity details = _open(0, loadAnnounces(UniverseModel.saleUniverse, "P0002")); // W02: 2 pictures
        final ImageView header = (ImageView) details.findViewById(R.id.announcedetails_header_picture);
        final ImageView thumbnail = (ImageView) details.findViewById(R.id.announcedetails_picture_1);
        // Waits until both views hold a TransitionDrawable. The test takes this as the sign that
        // their downloaded pictures have been set.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return header.getDrawable() instanceof TransitionDrawable && thumbnail.getDrawable() instanceof TransitionDrawable;
            }
        });
        details.findViewById(R.id.announcedetails_header_picture_frame).performClick();
        // getNextStartedActivity removes the intent it returns. The intent read after the next
        // click is therefore the thumbnail's and not the header's.
        assertEquals(0, shadowOf(details).getNextStartedActivity().getIntExtra("pictureIndex", -1));
        // The second thumbnail opens the viewer on picture index 1, which shows as "2 / 2" with
        // only previous enabled.
        details.findViewById(R.id.announcedetails_picture_2_frame).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(AnnouncePicturesActivity.class.getName(), started.getComponent().getClassName());

        // The viewer is built from the very intent the details screen started, so it receives the
        // same extras.
        AnnouncePicturesActivity pictures = Robolectric.buildActivity(AnnouncePicturesActivity.class, started).setup().get();
        assertEquals("2 / 2", textOf(pictures, R.id.announcepictures_position));
        assertTrue(pictures.findViewById(R.id.announcepictures_previous).isEnabled());
        assertFalse(pictures.findViewById(R.id.announcepictures_next).isEnabled());
        pictures.findViewById(R.id.announcepictures_previous).performClick();
        assertEquals("1 / 2", textOf(pictures, R.id.announcepictures_position));
        assertFalse(pictures.findViewById(R.id.announcepictures_previous).isEnabled());
        assertTrue(pictures.findViewById(R.id.announcepictures_next).isEnabled());
        // the first picture is in memory at the header's size, which fits best, and at the thumbnail's: it keeps the first
        ImageView picture = (ImageView) pictures.findViewById(R.id.announcepictures_picture);
        assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void picturesInMemoryGiveWayToTheLeastRecentlyUsedFirst() throws Exception {
        // An ARGB_8888 bitmap takes 4 bytes per pixel. A 10 x 10 picture is therefore 400 bytes,
        // and a capacity of 800 holds exactly two.
        Cache cache = new Cache(2 * 400); // two pictures of 10 x 10
        RemoteImageCacheSlot first = _picture("first", cache);
        RemoteImageCacheSlot second = _picture("second", cache);
        // Reading the first slot makes it more recently used than the second. When the third
        // picture needs room, the second is the one that gives way.
        first.getRemoteImage(); // shown again
        _picture("third", cache);
        assertTrue(first.isStrong());
        assertFalse(second.isStrong());
    }

    /**
     * Creates a slot named and addressed by the given string, then feeds it a 10 x 10 bitmap as if
     * a download had just finished. This charges the bitmap's size to the cache.
     */
    private static RemoteImageCacheSlot _picture(String name, Cache cache) {
        RemoteImageCacheSlot slot = new RemoteImageCacheSlot(cache, name, URI.create(name));
        slot.onRetrievedImage(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), null);
        return slot;
    }

    @Test
    public void aPictureDownloadGivesWayToTheAnnounceAndResumesAfterIt() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // The expected trace shows a single operation running at a time under this manager: the
        // announce does not run beside the picture.
        OperationManager manager = new OperationManager(1);
        Operation picture = _operation("picture", calls);
        Operation announce = _operation("announce", calls);
        // A lower value is a lower priority here. The picture at -5000 is allowed at once. When
        // the announce arrives at 0, the picture is reported before the announce is allowed, and
        // completing the announce allows the picture again.
        manager.enqueueOperation(picture, -5000, true); // as a picture's web client
        manager.enqueueOperation(announce, 0, true); // as get_ad's
        manager.onOperationCompleted(announce);
        assertEquals(Arrays.asList("picture allowed", "picture reported", "announce allowed", "picture allowed"), calls);
    }

    /**
     * Each callback records itself as "<name> allowed" or "<name> reported", so the list gives the
     * exact order in which the manager drove the operations.
     */
    private static Operation _operation(final String name, final List<String> calls) {
        return new Operation() {
            @Override
            public void onAllowedToOperate(OperationManager operationManager) {
                calls.add(name + " allowed");
            }

            @Override
            public void onReported(OperationManager operationManager) {
                calls.add(name + " reported");
            }

            @Override
            public boolean canBeReportedForSamePriorityOperation(OperationManager operationManager) {
                return false;
            }
        };
    }

    @Test
    public void seeLotsListsTheLotsOfAProgram() throws Exception {
        loadWhiteLabel();
        // Index 2 is the last of the three program announces, so the announce opened here has its
        // lots button shown.
        AnnouncesDetailsActivity details = _open(2, loadAnnounces(UniverseModel.programUniverse, "P0002")); // N03, N02, N01
        TextView seeLots = (TextView) details.findViewById(R.id.announcedetails_seelots);
        assertEquals(View.VISIBLE, seeLots.getVisibility());
        // The label counts the lots, and the lots screen below lists the same number of rows.
        assertEquals("Voir les 3 lots", seeLots.getText().toString());
        seeLots.performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(AnnounceLotsActivity.class.getName(), started.getComponent().getClassName());

        AnnounceLotsActivity lots = Robolectric.buildActivity(AnnounceLotsActivity.class, started).setup().get();
        ListView list = (ListView) lots.findViewById(R.id.lots_lots);
        assertEquals(3, list.getAdapter().getCount());
        // getView with no recycled view inflates the first row without attaching it, which is
        // enough to read its text fields.
        View lot = list.getAdapter().getView(0, null, list);
        assertEquals("Appartement - T2", ((TextView) lot.findViewById(R.id.lot_type)).getText().toString());
        assertEquals("4", ((TextView) lot.findViewById(R.id.lot_quantity)).getText().toString());
        assertEquals("45 m²", ((TextView) lot.findViewById(R.id.lot_area)).getText().toString());
        assertEquals("189 000 €", ((TextView) lot.findViewById(R.id.lot_price)).getText().toString());
    }

    @Test
    public void theFavoriteButtonAddsAndRemovesTheAnnounce() throws Exception {
        loadWhiteLabel();
        AnnouncesHolder holder = loadAnnounces(UniverseModel.saleUniverse, "P0002");
        AnnouncesDetailsActivity details = _open(0, holder);
        TextView favorite = (TextView) details.findViewById(R.id.announcedetails_favorite);
        assertEquals(app().getString(R.string.announcedetails_favorites_add), favorite.getText().toString());

        // Each click toggles the favorite. The toast, the button label and the stored favorite
        // mark all flip together, and a second click restores the first state.
        favorite.performClick();
        assertEquals(app().getString(R.string.announcedetails_favorites_added), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.announcedetails_favorites_remove), favorite.getText().toString());
        assertTrue(AnnouncesPreferences.instance(app()).isFavorite(holder.getAnnounce(0)));

        favorite.performClick();
        assertEquals(app().getString(R.string.announcedetails_favorites_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(app().getString(R.string.announcedetails_favorites_add), favorite.getText().toString());
        assertFalse(AnnouncesPreferences.instance(app()).isFavorite(holder.getAnnounce(0)));
    }

    @Test
    public void contactsTheAgencyAndSharesTheAnnounce() throws Exception {
        loadWhiteLabel();
        AnnouncesDetailsActivity details = _open(1, loadAnnounces(UniverseModel.saleUniverse, "P0002")); // W01
        // The share link is built from the platform URI prefix and the announce's id. Both the
        // email text and the share text must contain it.
        String link = app().getString(R.string.platform_uriprefix) + "share/ad_details.php?univ=1&id=W01";

        details.findViewById(R.id.announcedetails_agency_call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        // The call goes through ACTION_VIEW with a tel: URI holding the phone number exactly as
        // displayed, spaces included.
        assertEquals("tel:04 72 00 00 03", call.getDataString());

        details.findViewById(R.id.announcedetails_agency_email).performClick();
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT. It is unwrapped here so its
        // recipients and text can be checked.
        mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("villeurbanne@cvfi.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("REF-W01"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        details.findViewById(R.id.announcedetails_share).performClick();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        // The agency block opens the agency details screen. It passes a list of agencies under
        // "agencies", with the announce's agency first.
        details.findViewById(R.id.announcedetails_agency).performClick();
        Intent agency = shadowOf(details).getNextStartedActivity();
        assertEquals(AgenciesDetailsActivity.class.getName(), agency.getComponent().getClassName());
        assertEquals("AG2", ((AgencyModel) agency.getParcelableArrayListExtra("agencies").get(0)).getIdentifier());
    }
}
