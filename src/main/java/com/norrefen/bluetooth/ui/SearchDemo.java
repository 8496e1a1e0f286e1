/*
 * Hosts a search suggestion view for a team. The team id comes from the launch intent and the
 * search type is fixed at 1; a search click only logs the keyword, and the back action gets an
 * empty callback.
 */
package com.norrefen.bluetooth.ui;

import android.os.Bundle;
import android.util.Log;

import com.norrefen.bluetooth.R;

import com.norrefen.base.BaseActBase;
import com.norrefen.base.widget.EmptyMarkerB;
import com.norrefen.base.widget.StringCallback;
import com.norrefen.bluetooth.base.widget.SearchSuggestionView;

public class SearchDemo extends BaseActBase {
	
	private String logTag=SearchDemo.class.getSimpleName();
	
	private String teamId;
	private SearchSuggestionView searchView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    try {
	    	// Null when the extra is absent, and the value is passed to the view as it is.
	    	teamId=getIntent().getStringExtra("EXTRA_TEAM_ID");
	    }
	    catch(Exception e) {e.printStackTrace();}
	    
	    setContentView(R.layout.activity_search_demo);
	    
	    searchView=findViewById(R.id.search_view);
	    
	    searchView.setTeamId(teamId);
	    searchView.setSearchType(1);
	    searchView.setOnClickSearch(new StringCallback() {
			@Override
			public void onResult(String keyword) {
				Log.e(logTag, "SearchAciton keyword:"+keyword);
			}});
	    searchView.setOnClickBack(new EmptyMarkerB() {});
  }
}
