/*
 * Hosts a game's detail screen: the game arrives as JSON in the "game" intent extra, the header
 * shows both team logos and the score, and a content area switches between the statistics fragment
 * and a player list for either team. Each tap hides all three underlines through
 * hideAllHightLight, shows its own underline and replaces the content fragment. Only the score
 * tap's replacement, like the first one, is put on the back stack. Back closes the activity rather
 * than popping fragments.
 */
package com.velbetix.ui.stats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbetix.R;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.model.Game;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class StatsActivity extends RoboFragmentActivity {

	public final static int ACT_STATS = 1000;
	private Game mGame;

	@InjectView(R.id.imageview_actionbar_back_to_home)
	View mBack;
	@InjectView(R.id.textview_stats_score)
	TextView mScore;
	@InjectView(R.id.imageview_stats_away_logo)
	ImageView mAwayLogo;
	@InjectView(R.id.imageview_stats_home_logo)
	ImageView mHomeLogo;
	@InjectView(R.id.underline_stats_away_selected)
	View mUnderlineAway;
	@InjectView(R.id.underline_stats_home_selected)
	View mUnderlineHome;
	@InjectView(R.id.underline_stats_score_selected)
	View mUnderlineScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String gameJson = extras.getString("game");
		mGame = new Gson().fromJson(gameJson, Game.class);
		// RoboGuice fills the injected views when the content view is set, so the listeners and
		// texts below must come after this call.
		setContentView(R.layout.stats_layout);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// A local fetcher with its own cache loads both team logos.
		ImageFetcher mImageFetcher = new ImageFetcher(this);
		mImageFetcher.addImageCache(this);
		mImageFetcher.loadImage(Configuration.teamLogoUrl(mGame.homeLogo), mHomeLogo);
		mImageFetcher.loadImage(Configuration.teamLogoUrl(mGame.visitLogo), mAwayLogo);

		mScore.setText(mGame.getFormatedScoreResultText());
		// The score underline starts visible because the statistics fragment is the first content.
		mUnderlineScore.setVisibility(View.VISIBLE);
		mScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllHightLight();
				mUnderlineScore.setVisibility(View.VISIBLE);

				// Pressing the score again builds a new StatisticFragment rather than reusing the
				// one shown.
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_stats_content,
						new StatisticFragment(mGame));
				transaction.addToBackStack(StatsActivity.class.getSimpleName());
				transaction.commit();
			}
		});

		mHomeLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllHightLight();
				mUnderlineHome.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_stats_content,
						new PlayerListFragment(mGame, mGame.homeTeamID));
				transaction.commit();
			}
		});
		mAwayLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideAllHightLight();
				mUnderlineAway.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.fragment_stats_content,
						new PlayerListFragment(mGame, mGame.visitTeamID));
				transaction.commit();
			}
		});

		// Add statistic fragment to activity
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Initial content: the statistics fragment, put on the back stack under the activity's
		// simple name.
		transaction.replace(R.id.fragment_stats_content,
				new StatisticFragment(mGame));
		transaction.addToBackStack(StatsActivity.class.getSimpleName());
		transaction.commit();
	}

	public void hideAllHightLight() {
		mUnderlineScore.setVisibility(View.GONE);
		mUnderlineHome.setVisibility(View.GONE);
		mUnderlineAway.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole screen, so fragment back-stack entries are never popped by it.
		finish();
	}
}
