/*
 * Shows the lots of one announce as a list. The announce arrives as a parcelable extra on the
 * launching intent, built by createIntent. onCreate reads it back, takes its lots property, and
 * hands that to a LotsAdapter bound to the list view. The stored announce also supplies the agency
 * id asked for by event tracking.
 */
package com.valrolio.whitelabellib.ui.announces.lots;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.LotsValue;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;

public class AnnounceLotsActivity extends AppActivity {

	private static final String _EXTRA_ANNOUNCE = "announce";
	
	/**
	 * Puts the announce under _EXTRA_ANNOUNCE, which is the key onCreate reads with
	 * getParcelableExtra.
	 */
	public static Intent createIntent(AnnounceModel announce, Context context) {
		return new Intent(context, AnnounceLotsActivity.class).putExtra(_EXTRA_ANNOUNCE, announce);
	}
	
	// PRIVATE DATA
	private AnnounceModel _announce;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewWithHeader(R.layout.announcelots_page);
		
		ListView lotsView = (ListView)this.findViewById(R.id.lots_lots);
		LotsAdapter lotsAdapter = new LotsAdapter(this);
		
		// On récupère l'annonce
		_announce = getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);
		// On la communique à l'adaptateur...
		LotsValue lotsValue = U.get(_announce.getPropertyValue(AnnounceModel.LotsKey), LotsValue.class);
		// When the announce has no lots value, setLots is never called, so the adapter stays empty
		// and the list shows no rows.
		if (lotsValue != null) lotsAdapter.setLots(lotsValue.getLots());
		// ... puis à la vue
		lotsView.setAdapter(lotsAdapter);
	}

	@Override
	public String getPageViewKey() {
		return "announce_lots_viewing";
	}
	
	@Override
	public <Type> Type getEventData(String key, Class<Type> type) {
		// Only "announceAgencyId" is answered here; other keys go to the base activity. _announce
		// is set only in onCreate.
		if ("announceAgencyId".equals(key))
			return U.get(TrackingHelper.getAnnounceAgencyTrackingId(_announce), type);
		else
			return super.getEventData(key, type);
	}
	
}
