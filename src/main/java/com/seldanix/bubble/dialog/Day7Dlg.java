/*
 * Shows a seven-day daily reward panel where only the current day can be claimed. The constructor
 * finds each group from Panel_1 to Panel_7 and keeps its four state actors in parallel arrays
 * indexed by day minus one. It gives each panel a click listener that grants that day's coins and
 * props, marks today complete and starts the coin animation. show() reads the current day and
 * today's completion flag, sets which state actor is visible and which panel is touchable, and
 * places the star spine on the claimable day. hide() hides the screen's coin panel again and
 * brings back its add-coin button.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.ClipGroup;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class Day7Dlg extends BaseDialog {

	/**
	 * Set true when a reward is claimed, and back to false in the coin animation's callback right
	 * after the dialog is hidden.
	 */
	public boolean isCollectCoin;
	final MySpineActor boxSpine;
	MySpineActor starSpine;
	/**
	 * The five arrays are filled by the constructor loop at index day minus one, and show() reads
	 * them at the same index.
	 */
	private final Group[] groups;
	private final Actor[] nikes;
	private final Actor[] readys;
	private final Actor[] passS;
	private final Actor[] noPassS;

	public Day7Dlg(BubbleGame game) {
		super(game, "7dayDlg");
		isCollectCoin = false;
		ClickButton close = new ClickButton("closeannu", 684, 1031, new MyClickEvent() {
			@Override
			public void touchUp() {
				hide();
			}
		});
		getGroup().addActor(close);
		Group panel7 = getGroup().findActor("Panel_7");
		boxSpine = new MySpineActor("spine/chest.json");
		boxSpine.setPosition(292.5f, 100, Align.center);
		panel7.addActor(boxSpine);
		// Inserted into Panel_7 just before the chest, so it draws behind it; its y is then raised
		// by 15.
		ClipGroup clipGroup = new ClipGroup(569, 190);
		clipGroup.setY(clipGroup.getY() + 15);
		panel7.addActorBefore(boxSpine, clipGroup);

		starSpine = new MySpineActor("spine/xingxing.json");
		getGroup().addActor(starSpine);

		// Coins granted per day, read at day minus one: day 1 gives 25 and day 7 gives 100.
		long[] coinsNum = { 25, 35, 45, 60, 70, 80, 100 };
		groups = new Group[7];
		nikes = new Actor[7];
		readys = new Actor[7];
		passS = new Actor[7];
		noPassS = new Actor[7];
		// Prop index granted on days 2 to 6, read at day minus two: day 2 gets prop 0, day 3 gets
		// prop 4 and day 6 gets prop 3. Day 1 gets no prop, and day 7 takes its own branch.
		int[] propIndexes = { 0, 4, 1, 2, 3 };
		for (int i = 1; i <= 7; i++) {
			final Group panel = getGroup().findActor("Panel_" + i);
			final Actor ready = panel.findActor("yuanjiaojuxing_5_kaobei");
			final Actor pass = panel.findActor("yuanjiaojuxing_5_kaobei_1");
			final Actor nike = panel.findActor("duigou_0");
			final Actor noPass = panel.findActor("yuanjiaojuxing_5_kaobei_2");
			readys[i - 1] = ready;
			passS[i - 1] = pass;
			groups[i - 1] = panel;
			nikes[i - 1] = nike;
			noPassS[i - 1] = noPass;
			// Copied into a final local so each listener keeps its own day number and not the loop
			// variable.
			final int day = i;
			panel.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Disabling the panel on press stops a second touch from starting another
					// claim while this one runs; the 0.9 scale is the pressed look, and touchUp
					// resets it to 1.
					panel.setTouchable(Touchable.disabled);
					panel.setScale(0.9f);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					// From here on the whole dialog takes no input, so no other panel and not the
					// close button can be used while the coin animation runs.
					Day7Dlg.this.setTouchable(Touchable.disabled);
					starSpine.setVisible(false);
					getGame().getGameData()
							.setCoinNum(getGame().getGameData().getCoinNum() + coinsNum[day - 1]);
					getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5],
							(int) coinsNum[day - 1], 0, 3, StatisticaData.ItemCollect[2],
							(int) getGame().getGameData().getCoinNum());
					SoundPlayer.instance.playsound("sound/daily_chest.ogg");
					// Days 2 to 6 each add one of a prop from propIndexes; the id logged is the
					// prop index plus one, so prop 4 is logged as "5".
					if (day > 1 && day < 7) {
						getGame().getGameData().setPropNum(propIndexes[day - 2],
								getGame().getGameData().getPropNum(propIndexes[day - 2]) + 1);
						getGame().getDdnaHelper().itemCollect(String.valueOf(propIndexes[day - 2] + 1),
								StatisticaData.PropName[propIndexes[day - 2]], 1, 0, 3, StatisticaData.ItemCollect[2],
								getGame().getGameData().getPropNum(propIndexes[day - 2]));
					}
					isCollectCoin = true;
					// Day 7 adds one each of props 3 and 2, hides the daily button and plays the
					// chest's "animation2"; the coin animation is then delayed by 0.7 seconds.
					if (day == 7) {
						getGame().getGameData().setPropNum(3, getGame().getGameData().getPropNum(3) + 1);
						getGame().getGameData().setPropNum(2, getGame().getGameData().getPropNum(2) + 1);
						getGame().getDdnaHelper().itemCollect("4", StatisticaData.PropName[3], 1, 0, 3,
								StatisticaData.ItemCollect[2], getGame().getGameData().getPropNum(3));
						getGame().getDdnaHelper().itemCollect("3", StatisticaData.PropName[2], 1, 0, 3,
								StatisticaData.ItemCollect[2], getGame().getGameData().getPropNum(2));
						((CustomScreen) getGame().getScreen()).getDailyBtn().setVisible(false);
						boxSpine.setAnimation("animation2", false);
						pass.addAction(Actions.delay(0.7f, Actions.run(() -> ((CustomScreen) getGame().getScreen())
								.addCoinAnimation(String.valueOf(day), coinsNum[day - 1], () -> {
									hide();
									isCollectCoin = false;
								}))));
					} else {
						((CustomScreen) getGame().getScreen()).addCoinAnimation(String.valueOf(day), coinsNum[day - 1],
								() -> {
									hide();
									isCollectCoin = false;
								});
					}
					// Recorded before the coin animation ends, so a later show() treats this day
					// as claimed.
					getGame().getCustomData().setTodayComplete(true);
					panel.setScale(1);
					// The tick is shrunk to zero before it is made visible, then grows to full
					// size over 0.1 seconds on a swing curve.
					nike.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true),
							Actions.scaleTo(1, 1, 0.1f, Interpolation.swing)));
					((CustomScreen) getGame().getScreen()).getDailyBtn().setAnimation("animation", false);
					pass.setVisible(true);
					ready.setVisible(false);
					panel.setTouchable(Touchable.disabled);
				}
			});
		}
		addMaskListener();
	}

	@Override
	public boolean show() {
		if (super.show()) {
			BaseScreen screen = (BaseScreen) getGame().getScreen();
			screen.showCoinPanel(true);
			screen.showAddCoinBtn(false);
			// Day i gets one of three states. It is claimed (1) when i < currentDay, or when it
			// equals currentDay and today is complete. It is claimable (2) when it equals
			// currentDay and today is not complete. It is locked (3) when i > currentDay. For
			// example, with currentDay = 3 and today not complete: days 1-2 are claimed, day 3 is
			// claimable and days 4-7 are locked.
			int currentDay = getGame().getCustomData().get7DayNum();
			for (int i = 1; i <= 7; i++) {
				int dayState = 1;
				if (currentDay <= i) {
					if (currentDay == i) {
						if (!getGame().getCustomData().isTodayComplete()) {
							dayState = 2;
						}
					} else {
						dayState = 3;
					}
				}
				if (dayState == 1) {
					passS[i - 1].setVisible(true);
					noPassS[i - 1].setVisible(false);
					readys[i - 1].setVisible(false);
					nikes[i - 1].setVisible(true);
				} else if (dayState == 2) {
					readys[i - 1].setVisible(true);
					passS[i - 1].setVisible(false);
					noPassS[i - 1].setVisible(false);
					nikes[i - 1].setVisible(false);
					// Only the claimable day moves the star, which plays the animation named after
					// the day number, such as "3" for day 3.
					starSpine.setVisible(true);
					starSpine.setAnimation(String.valueOf(i));
					float x = groups[i - 1].getX(Align.center);
					float y = groups[i - 1].getY(Align.center);
					// Day 7 uses its own offset: the star sits 10 above the panel's center, while
					// days 1 to 6 put it 10 left of and 30 below the center.
					if (i != 7) {
						starSpine.setPosition(x - 10, y - 30);
					} else {
						starSpine.setPosition(x, y + 10);
					}
				} else {
					passS[i - 1].setVisible(false);
					noPassS[i - 1].setVisible(true);
					readys[i - 1].setVisible(false);
					nikes[i - 1].setVisible(false);
				}
				// Only the claimable panel accepts touches, and that is what lets the
				// constructor's listeners fire.
				if (dayState == 2) {
					groups[i - 1].setTouchable(Touchable.enabled);
				} else {
					groups[i - 1].setTouchable(Touchable.disabled);
				}
			}
		}
		// Returns true whether or not the base show took effect.
		return true;
	}

	@Override
	public boolean hide() {
		if (super.hide()) {
			BaseScreen screen = (BaseScreen) getGame().getScreen();
			screen.showCoinPanel(false);
			screen.showAddCoinBtn(true);
			// Only a CustomScreen has the reward spine, so other screens skip this step.
			if (screen instanceof CustomScreen) {
				((CustomScreen) screen).hideRewardSpine();
			}
		}
		return true;
	}
}
