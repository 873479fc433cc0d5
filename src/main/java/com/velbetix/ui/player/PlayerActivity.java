/*
 * Fills the player card from the "player" extra, parsed with Engine's Gson into a team.Player. The
 * layout's text views get the name, position, shirt number, goals and yellow and red cards through
 * formatted string resources. The portrait is loaded by URL into the image view.
 */
package com.velbetix.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetix.Engine;
import com.velbetix.R;
import com.velbetix.ui.fragments.share.SingleTitleActionBarFragment;
import com.velbetix.stack.utils.Configuration;
import com.velbetix.stack.utils.ImageFetcher;
import com.velbetix.ui.team.Player;

/**
 * The card of one player (extra "player", a team.Player as JSON): portrait, name, position, number,
 * goals and cards.
 */
public class PlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout);
		// The extra is read without a check, so the caller must supply it.
		Player player = Engine.getGson().fromJson(getIntent().getStringExtra("player"), Player.class);
		SingleTitleActionBarFragment.showBack(this, R.string.player_title);
		((TextView) findViewById(R.id.textview_player_name)).setText(player.getNonEmptyFullName());
		((TextView) findViewById(R.id.textview_player_position)).setText(player.position);
		((TextView) findViewById(R.id.textview_player_number)).setText(getString(R.string.player_number, player.number));
		((TextView) findViewById(R.id.textview_player_goals)).setText(getString(R.string.player_goals, player.goals));
		((TextView) findViewById(R.id.textview_player_cards)).setText(getString(R.string.player_cards, player.yellowCards, player.redCards));
		// This screen uses its own ImageFetcher instance instead of Engine.getImageFetcher.
		new ImageFetcher(this).loadImage(Configuration.playerLogoUrl(player.portrait), (ImageView) findViewById(R.id.imageview_player_portrait));
	}
}
