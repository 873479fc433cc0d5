/*
 * Shows one match from a Game passed as JSON in the starting Intent and fills the header with team
 * logos, names and score. The game then goes to MatchPresenter.loadMatch, and showMatch is the
 * public method that fills the review count, quiz count and latest-event views from a Match. Three
 * tappable areas open the stats, live and timeline screens, each passing the game or its schedule
 * ID. Only the timeline screen's result is read back, to refresh the review count. The Game parsed
 * in onCreate is the shared state every click handler reads.
 */
package com.velbetix.ui.match;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.MatchTimeLineActivity;
import com.velbetix.ui.live.LiveActivity;
import com.velbetix.ui.model.Game;
import com.velbetix.ui.model.Match;
import com.velbetix.ui.stats.StatsActivity;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

@SuppressLint("ValidFragment")
public class MatchActivity extends RoboFragmentActivity {

	private final String TAG = MatchActivity.class.getSimpleName(); 
	public final static int ACT_CODE = 99; 
	
	@InjectResource(R.string.match_actionbar_title) String mActionBarTitle;
	@InjectView(R.id.imageview_actionbar_back_to_home) ImageView mBack;	
	@InjectView(R.id.textview_actionbar_single_title) TextView mTextViewTitle;
	@InjectView(R.id.imageview_actionbar_single_title_icon_on_right) ImageView mRightIcon;
	
	@InjectView(R.id.textview_match_existing_review) private TextView mTextViewExistingReview;
	@InjectView(R.id.textview_match_latest_event) private TextView mTextViewEvent;
	@InjectView(R.id.textview_match_latest_event_player) private TextView mTextViewEventPlayer;
	@InjectView(R.id.match_textview_total_quiz) private TextView mTextViewQuiz;
	
	@InjectView(R.id.linearlayout_match_event_not_start) private LinearLayout mMatchEventNotStart;
	@InjectView(R.id.linearlayout_match_event_container) private LinearLayout mMatchEventContainer;
	
	@InjectView(R.id.imageview_match_event_picture) private ImageView mImageViewEventPicture;
	@InjectView(R.id.textview_match_not_start) TextView mMatchNotStart;
	
	@InjectView(R.id.linearlayout_match_event) private LinearLayout mMatchEvent;
	@InjectView(R.id.linearlayout_match_review_container) private LinearLayout mMatchReview;
	@InjectView(R.id.linearlayout_match_result_container) private LinearLayout mMatchResult;
		
	@InjectView(R.id.imageview_match_away_logo) private ImageView mAwayLogo;
	@InjectView(R.id.textview_match_away_name) private TextView mAwayName;
	
	@InjectView(R.id.imageview_match_home_logo) private ImageView mHomeLogo;
	@InjectView(R.id.textview_match_home_name) private TextView mHomeName;
	
	@InjectView(R.id.textview_match_score) private TextView mScore;
	
	private Game mGame;
	private ImageFetcher mImageFetcher;
	private MatchPresenter mPresenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before any content is set, so it comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
				
		// The starting Intent must carry extras with a "game" string holding Game JSON, because
		// getExtras() is read without a check.
		String jsonGame = getIntent().getExtras().getString("game");
		mGame = Engine.getGson().fromJson(jsonGame, Game.class);
		
		mImageFetcher = Engine.getImageFetcher(this);
				
		mPresenter = new MatchPresenter(this);
		
		// RoboGuice fills the @InjectView fields when the content view is set, so every view
		// access below has to stay after this call.
		setContentView(R.layout.match_layout);
		
		mMatchEventNotStart.setVisibility(View.GONE);
		mTextViewTitle.setText(mActionBarTitle);
		mRightIcon.setVisibility(View.GONE);		
		
		mMatchResult.setTag(mGame);
		
		mPresenter.loadMatch(mGame);
		
		mMatchResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "match result is clicked");
				
				Intent intent = new Intent(MatchActivity.this, StatsActivity.class);
				intent.putExtra("game", new Gson().toJson(mGame, Game.class));
				startActivityForResult(intent, StatsActivity.ACT_STATS);
			}
		});
		
		mImageFetcher.loadImage(Configuration.teamLogoUrl(mGame.homeLogo), mHomeLogo);
		mImageFetcher.loadImage(Configuration.teamLogoUrl(mGame.visitLogo), mAwayLogo);
		
		// Shows the score text, or "VS" when the game's status has no score to show, as decided by
		// Game.isShowScore.
		mScore.setText(mGame.getFormatedScoreResultText());
		
		mHomeName.setText(mGame.homeCNAlias);
		mAwayName.setText(mGame.visitCNAlias);
				
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mMatchEventContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MatchActivity.this, LiveActivity.class);
				intent.putExtra("game", Engine.getGson().toJson(mGame));
				startActivityForResult(intent, 1001);
				
			}
		});
		
		mMatchReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MatchActivity.this, MatchTimeLineActivity.class);
				// The schedule ID goes out as a string extra; appending "" converts the int, so
				// 1234 becomes "1234".
				intent.putExtra("scheduleId", mGame.scheduleID + "");
				// PARAM_REQUEST_CODE is the only case handled in onActivityResult.
				startActivityForResult(intent, MatchTimeLineActivity.PARAM_REQUEST_CODE);
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return before data is touched, so a null data Intent from a
		// cancel never reaches getIntExtra.
		if (resultCode != RESULT_OK) {
			return;
		}		
    	switch (requestCode) {
    	case MatchTimeLineActivity.PARAM_REQUEST_CODE:
    		// A missing count reads as 0, and only a positive count replaces the review text, so a
    		// zero keeps what showMatch set; for example msgcount 5 is put into the
    		// match_existing_review format as 5.
    		int msgCount = data.getIntExtra("msgcount", 0);   		
    		if (msgCount > 0) {
    			String sReviewFormat = getResources().getString(R.string.match_existing_review);
    			String sReview = String.format(sReviewFormat, msgCount);
    			mTextViewExistingReview.setText(sReview);
    		}		
    		break;
    	}
	}

	/**
	 * Formats the review and quiz counts into their string resources and shows the latest event;
	 * match.latestEvent must be non-null because its fields are read without a check.
	 */
	public void showMatch(Match match) {
		String sReviewFormat = getResources().getString(R.string.match_existing_review);
		String sReview = String.format(sReviewFormat, match.activityCount);
		mTextViewExistingReview.setText(sReview);
		
		String sQuizFormat = getResources().getString(R.string.match_total_quiz);
		mTextViewQuiz.setText(String.format(sQuizFormat, match.quizCount));
		
		mTextViewEvent.setText(match.latestEvent.cNDescription);
		mTextViewEventPlayer.setText(match.latestEvent.playerCNAlias);
		
		// The drawable is looked up before the not-started branch because the picture is set in
		// both cases.
		int eventPicture = Engine.liveEventDrawableFromEventNumber(match.latestEvent.eventNumber);
		// For a game not yet started the event text and player are hidden and the not-started
		// label is shown; nothing in this method switches them back for a later Match.
		if (match.isNotStart) {
			mTextViewEvent.setVisibility(View.GONE);;
			mTextViewEventPlayer.setVisibility(View.GONE);;
			mMatchNotStart.setVisibility(View.VISIBLE);;
		}
		
		// A lookup result of -1 means no drawable exists for this event number, so the not-started
		// icon is shown instead.
		if (eventPicture == -1) {
			mImageViewEventPicture.setImageResource(R.drawable.mainhome_live_livein_ic_nostart);
		} else {
			mImageViewEventPicture.setImageResource(eventPicture);
		}
	}
}
