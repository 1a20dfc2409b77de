/*
 * The home screen shows three command buttons that open searches, agencies and favorites. The
 * commands panel starts invisible and slides into view the first time _updateCommandsView runs.
 * That happens on resume when the white label holder already has a value, or when the holder
 * reports an update or a failure. The activity observes the shared WhiteLabelHolder only between
 * onResume and onPause, and asks it for a fresh value on each resume. The agencies button's label
 * and enabled state depend on the agency count and on whether the lone universe is the program
 * universe.
 */
package com.valrolio.whitelabellib.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.talrirex.mobile.data.ValueHolder;
import com.talrirex.mobile.data.ValueHolderObserver;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.WhiteLabelHolder;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.agencies.AgenciesListActivity;
import com.valrolio.whitelabellib.ui.favorites.FavoritesActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

/**
 * Observes the holder of the white label model and handles clicks on all three command buttons
 * itself, telling them apart by identity in onClick.
 */
public class HomeActivity extends AppActivity implements ValueHolderObserver<WhiteLabelModel>, View.OnClickListener {

	private View _commandsView;
	private Button _searchesButton;
	private Button _agenciesButton;
	private Button _favoritesButton;
	
	private WhiteLabelHolder _whiteLabelHolder;
	
	public static Intent createIntent(Context context) {
		return new Intent(context, HomeActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_page);
		
		_commandsView = findViewById(R.id.home_commands);
		_searchesButton = (Button)findViewById(R.id.home_commands_searches);
		_agenciesButton = (Button)findViewById(R.id.home_commands_whitelabel);
		_favoritesButton = (Button)findViewById(R.id.home_commands_favorites);
		
		_searchesButton.setOnClickListener(this);
		_agenciesButton.setOnClickListener(this);
		_favoritesButton.setOnClickListener(this);
		
		// Stays invisible until the first update or failure arrives, so that _updateCommandsView
		// can use visibility to tell its first call and run the reveal animation once.
		_commandsView.setVisibility(View.INVISIBLE);

		// The holder is cached here for registering observers, while the other methods read the
		// same holder again through getWhiteLabelApp().
		_whiteLabelHolder =  getWhiteLabelApp().getWhiteLabelHolder();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The observer is added before requestUpdate so that an update it triggers can reach this
		// activity; if a value is already held, the commands are refreshed at once instead of
		// waiting.
		_whiteLabelHolder.addObserver(this);
		_whiteLabelHolder.requestUpdate();
		if (_whiteLabelHolder.get() != null) {
			_updateCommandsView();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Observation stops while paused, and onResume adds it back, so each add is paired with
		// one remove.
		_whiteLabelHolder.removeObserver(this);
	}
	
	@Override
	public String getPageViewKey() {
		return "home_viewing";
	}

	public void onClick(View view) {
		
		if (view == _searchesButton) {
			trackEvent("home_opening_searches");
			startActivity(SearchesActivity.createIntent(false, this));
		} else if (view == _agenciesButton) {
			// Reads the model at click time; a null model makes the click do nothing. One agency
			// opens its details at index 0, more than one opens the list, and zero does nothing.
			WhiteLabelModel whiteLabel = getWhiteLabelApp().getWhiteLabelHolder().get();
			if (whiteLabel != null) {
				int agenciesCount = whiteLabel.getAgencies().size();
				if (agenciesCount == 1) {
					trackEvent("home_opening_agencies");
					startActivity(AgenciesDetailsActivity.createIntent(0, whiteLabel.getAgencies(), this));
				} else if (agenciesCount > 1) {
					trackEvent("home_opening_agencies");
					startActivity(AgenciesListActivity.createIntent(whiteLabel.getAgencies(), this));
				}
			}
		} else if (view == _favoritesButton) {
			trackEvent("home_opening_favorites");
			startActivity(FavoritesActivity.createIntent(this));
		}
		
	}
	
	/**
	 * A failed update still reveals the commands using whatever the holder has; a null model gives
	 * zero agencies and a disabled agencies button.
	 */
	public void onFailedValueHolderUpdate(ValueHolder<WhiteLabelModel> valueHolder) {
		_updateCommandsView();
	}

	public void onUpdatedValueHolder(ValueHolder<WhiteLabelModel> valueHolder) {
		_updateCommandsView();
	}
	
	/**
	 * Example: a model with 3 agencies whose lone universe is the program universe enables the
	 * button and shows home_whitelabel_more_promoters. A null model counts as 0 agencies, which
	 * disables the button and shows home_whitelabel_zero.
	 */
	protected void _updateCommandsView() {
		WhiteLabelModel whiteLabelModel = getWhiteLabelApp().getWhiteLabelHolder().get();
		int agenciesCount = (whiteLabelModel != null) ? whiteLabelModel.getAgencies().size() : 0;
		boolean onlyPromoters = whiteLabelModel != null && whiteLabelModel.getLoneUniverse() == UniverseModel.programUniverse;
		
		_agenciesButton.setEnabled(agenciesCount > 0);
		_favoritesButton.setEnabled(AnnouncesPreferences.instance(this).getFavoritesCount() > 0);

		if (agenciesCount == 0) {
			_agenciesButton.setText(R.string.home_whitelabel_zero);
		} else if (agenciesCount <= 1) {
			_agenciesButton.setText(onlyPromoters ? R.string.home_whitelabel_one_promoter : R.string.home_whitelabel_one);
		} else {
			_agenciesButton.setText(onlyPromoters ? R.string.home_whitelabel_more_promoters : R.string.home_whitelabel_more);
		}

		// Only the first call animates; later calls just refresh the texts and enabled states.
		if (_commandsView.getVisibility() != View.VISIBLE) {
			final int duration = 750;
			// slides the commands up from their own height below
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f);
			anim.setDuration(duration);
			
			_commandsView.setVisibility(View.VISIBLE);
			_commandsView.startAnimation(anim);
		}
		
	}
	
}
