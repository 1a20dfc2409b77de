/*
 * Keeps the white-label model, which is the master identifier plus its agencies, as a ValueHolder
 * value. The constructor builds one agency search filtered by master identifier and the three
 * universes, then loads any copy cached as JSON in a private file. updateValue launches the
 * agencies web client; onRetrievedAgencies later sets the value, notifies, and rewrites the cache
 * file. Errors from that client are reported as update failures.
 */
package com.valrolio.whitelabellib.data;

import android.content.Context;

import com.talrirex.mobile.data.ValueHolder;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.core.model.criterias.MasterIdCriteriaModel;
import com.valrolio.core.model.criterias.SupportedUniversesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAgenciesWebClient;
import com.valrolio.core.webclients.GetAgenciesWebClientListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class WhiteLabelHolder extends ValueHolder<WhiteLabelModel> implements GetAgenciesWebClientListener {
    // region Constants
    private static final String _WHITELABEL_FILENAME = WhiteLabelHolder.class.getName() + ".json";
    // endregion

    // region Members
    private final GetAgenciesWebClient _agenciesWC;
    private final String _masterIdentifier;
    /**
     * Built once in the constructor and reused unchanged by every update.
     */
    private final SearchModel _search;
    private final Context _context;
    private final PlatformModel _platform;
    // endregion

    public WhiteLabelHolder(String masterIdentifier, PlatformModel platform, Context context) {
        super(15000l);

        _masterIdentifier = masterIdentifier;
        _search = new SearchModel();
        _search.setCriteria(SearchModel.WhiteLabelMasterIdentifierKey, new MasterIdCriteriaModel(masterIdentifier));
        _search.setCriteria(SearchModel.WhiteLabelSupportedUniversesKey, new SupportedUniversesCriteriaModel(Arrays.asList(UniverseModel.saleUniverse, UniverseModel.rentUniverse, UniverseModel.programUniverse)));

        // File reads and writes use the application context, not the caller's context.
        _context = context.getApplicationContext();
        _platform = platform;

        _agenciesWC = new GetAgenciesWebClient(this, context);
        // Runs last, once the search and web client are set, so a cached value may be set and
        // notified before the constructor returns.
        _loadWhiteLabel();
    }

    public String getMasterIdentifier() {
        return _masterIdentifier;
    }

    // region ValueHolder implementation
    @Override
    protected boolean updateValue() {
        boolean result = false;

        try {
            // The result only says whether the launch happened; a thrown exception is logged and
            // counts as false. The agencies themselves arrive later through the callbacks.
            result = _agenciesWC.launch(_search, 0, 9999, true, _platform);
        } catch (Exception e) {
            CLog.e("Couldn't launch agencies wc", e);
        }

        return result;
    }
    // endregion

    // region Callbacks
    @Override
    public void onWebClientException(Exception wce, WebClient<?, ?> webClient) {
        // Errors from any other web client are ignored.
        if (webClient == _agenciesWC) {
            CLog.e("Couldn't retrieve agencies", wce);
            notifyUpdateFailure();
        }
    }

    @Override
    public void onRetrievedAgencies(List<AgencyModel> agencies, int offset, int total, GetAgenciesWebClient webClient) {
        // Offset and total are ignored: the received list replaces the whole model, which is then
        // written to the cache file.
        setAndNotifyUpdate(new WhiteLabelModel(_masterIdentifier, agencies));
        _saveWhiteLabel();
    }
    // endregion

    // region Load / save
    private void _loadWhiteLabel() {
        // With no file the value stays unset until the first successful update.
        if (FS.getPrivateFile(_WHITELABEL_FILENAME, _context).exists()) {
            try {
                String jsonString = FS.readStringFromPrivateFile(_WHITELABEL_FILENAME, _context);

                WhiteLabelModel whiteLabel = J.deserialize(new JSONObject(jsonString));
                // A null result leaves the value unset and nothing is notified.
                if (whiteLabel != null) {
                    setAndNotifyUpdate(whiteLabel);
                    CLog.i("WhiteLabelHolder: Loaded " + get().getAgencies().size() + " agency(ies).");
                } else {
                    CLog.i("WhiteLabelHolder: No agency loaded.");
                }
            } catch (Exception e) {
                // Any failure while reading or parsing deletes the file, so the next start behaves
                // like a first launch.
                CLog.e("WhiteLabelHolder: Exception while loading " + _WHITELABEL_FILENAME + ", deleting it.", e);
                FS.deletePrivateFile(_WHITELABEL_FILENAME, _context);
            }
        } else {
            CLog.i("WhiteLabelHolder: First launch.");
        }
    }

    private void _saveWhiteLabel() {
        WhiteLabelModel whiteLabel = get();
        // Nothing is written while no value is set. A failed write is only logged, so the file may
        // keep older content.
        if (whiteLabel != null) {
            try {
                String jsonString = J.serialize(whiteLabel).toString();
                FS.writeStringIntoPrivateFile(jsonString, _WHITELABEL_FILENAME, _context);
                CLog.i("WhiteLabelHolder: Saved " + whiteLabel.getAgencies().size() + " agency(ies).");
            } catch (Exception e) {
                CLog.e("WhiteLabelHolder: Exception while saving WhiteLabel.", e);
            }
        }
    }

    // endregion
}
