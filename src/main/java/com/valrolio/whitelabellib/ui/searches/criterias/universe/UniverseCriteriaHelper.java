/*
 * Shows a three-button sale/rent/program selector and turns button clicks into calls to an
 * Observer. Clicks only notify the observer and do not change which button looks selected, because
 * that highlight changes only through update. setEnabledUniverses shows the selector when at least
 * two universes are enabled and picks the default universe, so it must run before
 * getDefaultUniverse returns anything but null.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.universe;

import android.view.View;
import android.widget.Button;

import com.talrirex.mobile.logs.CLog;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.whitelabellib.R;

import java.util.Collection;

public class UniverseCriteriaHelper implements View.OnClickListener {
	public interface Observer {
		void onUniverseCriteriaChange(UniverseModel newValue, UniverseCriteriaHelper sender);
	}
	
	private final Observer _observer;
	private final View _rootView;
	private final Button _saleButton;
	private final Button _rentButton;
	private final Button _programButton;
	/**
	 * Stays null until setEnabledUniverses has run once.
	 */
	private UniverseModel _defaultUniverse;
	
	public UniverseCriteriaHelper(Observer observer, View rootView, Button saleButton, Button rentButton, Button programButton) {
		_observer = observer;
		_rootView = rootView;
		_saleButton = saleButton;
		_rentButton = rentButton;
		_programButton = programButton;

		_saleButton.setOnClickListener(this);
		_rentButton.setOnClickListener(this);
		_programButton.setOnClickListener(this);
	}
	
	public void update(UniverseModel universe) {
		_saleButton.setSelected(universe == UniverseModel.saleUniverse);
		_rentButton.setSelected(universe == UniverseModel.rentUniverse);
		_programButton.setSelected(universe == UniverseModel.programUniverse);
	}
	
	public void setEnabledUniverses(Collection<UniverseModel> universes) {
		boolean saleUIsEnabled = universes.contains(UniverseModel.saleUniverse);
		boolean rentUIsEnabled = universes.contains(UniverseModel.rentUniverse);
		boolean programUIsEnabled = universes.contains(UniverseModel.programUniverse);
		int numberOfEnabledUniverses = ((saleUIsEnabled ? 1 : 0) +
										(rentUIsEnabled ? 1 : 0) +
										(programUIsEnabled ? 1 : 0));
		// With one or no enabled universe there is nothing to choose, so the whole selector is
		// hidden.
		boolean universeIsSelectable = numberOfEnabledUniverses > 1;

		_rootView.setVisibility(universeIsSelectable ? View.VISIBLE : View.GONE);
		if(numberOfEnabledUniverses == 0) {
			CLog.w("UniverseCriteriaHelper: No supported universe!");
    	}
		if(universeIsSelectable) {
			_saleButton.setVisibility(saleUIsEnabled ? View.VISIBLE : View.GONE);
			_rentButton.setVisibility(rentUIsEnabled ? View.VISIBLE : View.GONE);
			_programButton.setVisibility(programUIsEnabled ? View.VISIBLE : View.GONE);
			// The rent button's background follows its position: with sale hidden it is the left
			// edge, with program hidden the right edge, otherwise the middle. For example, {rent,
			// program} gives the left background.
			if(saleUIsEnabled == false) {
				_rentButton.setBackgroundResource(R.drawable.t_button52_left_bg_states);
			}
			else if(programUIsEnabled == false) {
				_rentButton.setBackgroundResource(R.drawable.t_button52_right_bg_states);
			}
			else {
				_rentButton.setBackgroundResource(R.drawable.t_button52_center_bg_states);
			}
			
		}
		
		// The first enabled universe wins, in the order sale, rent, program, so {rent, program}
		// gives rent. An empty collection still falls back to sale.
		_defaultUniverse = (saleUIsEnabled ? UniverseModel.saleUniverse :
				(rentUIsEnabled ? UniverseModel.rentUniverse :
		 		(programUIsEnabled ? UniverseModel.programUniverse : UniverseModel.saleUniverse)));
	}
	
	public UniverseModel getDefaultUniverse() {
		return _defaultUniverse;
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by identity, and a click from any other view is ignored.
		if(v == _saleButton) {
			_observer.onUniverseCriteriaChange(UniverseModel.saleUniverse, this); 
		}
		else if(v == _rentButton) {
			_observer.onUniverseCriteriaChange(UniverseModel.rentUniverse, this);
		}
		else if(v == _programButton) {
			_observer.onUniverseCriteriaChange(UniverseModel.programUniverse, this);
		}
	}
}
