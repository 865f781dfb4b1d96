/*
 * Starts the game in its own window, waits for its loading thread th, then drives it by
 * dispatching synthetic mouse, action, item and window events on the event dispatch thread and
 * checks the game's fields. The layout ba is three rows of five where 0 is an empty slot, te is
 * the hand pile whose live part is te[0..tenum-1] drawn from the top index down, and cho with
 * chonum tracks selected cards. Most tests overwrite ba or te first to force a position, then
 * click and compare.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// stubs/ のアプレットホストで起動したゲームを、クリックとボタン操作で試験する
public class tenplayTest {
	tenplay app;

	@Before
	public void setUp() throws Exception {
		app = AppletViewer.open(736, 430);
		app.th.join(); // 画像読み込みと配札の終了を待つ
	}

	@After
	public void tearDown() {
		app.getFrame().dispose();
	}

	// カードの値（マーク st、数値 n）
	static int card(int st, int n) {
		// Suit st counts from 0 and rank n runs 1 to 13, so card(2, 10) = 36; no card is 0, which
		// leaves 0 free for empty slots.
		return st * 13 + n;
	}

	// 場の j 列・i 行のカード中央の座標（プレイ領域内）
	int cx(int j) {
		// Column centre relative to the play area origin bax, bay; press adds zx and zy to turn it
		// into applet coordinates.
		return app.bax + j * (tenplay.cdw + app.w) + tenplay.cdw / 2;
	}

	int cy(int i) {
		return app.bay + i * (tenplay.cdh + app.h) + tenplay.cdh / 2;
	}

	int ba(int i, int j) {
		return app.ba[i][j];
	}

	// 描画済みの場の i 行 j 列中央の赤の値
	int red(int i, int j) {
		BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		// Draws the off-screen buffer shifted so the card centre lands on the single pixel, then
		// keeps bits 16 to 23, the red channel, which DarkFilter halves for selected cards.
		b.getGraphics().drawImage(app.imgbf, -cx(j), -cy(i), null);
		return b.getRGB(0, 0) >> 16 & 0xff;
	}

	// 場の i 行 j 列を押して、move ピクセル横で離す
	void press(int i, int j, int move) throws Exception {
		int x = app.zx + cx(j);
		int y = app.zy + cy(i);
		// A press and release at the same point is a click; move shifts only the release.
		send(app, new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
		send(app, new MouseEvent(app, MouseEvent.MOUSE_RELEASED, 0, 0, x + move, y, 1, false));
	}

	void click(int i, int j) throws Exception {
		press(i, j, 0);
	}

	// 2 段目の左 4 枚を v にして、順にクリックする
	void takeRow1(int... v) throws Exception {
		for (int j = 0; j < 4; j++)
			app.ba[1][j] = v[j];
		for (int j = 0; j < 4; j++)
			click(1, j);
	}

	int[] row1() {
		return new int[] { ba(1, 0), ba(1, 1), ba(1, 2), ba(1, 3) };
	}

	static int[] tenToKing(int st) {
		return new int[] { card(st, 10), card(st, 11), card(st, 12), card(st, 13) };
	}

	static void send(Component c, AWTEvent e) throws Exception {
		// invokeAndWait returns after the handler has run, so the assertions see its effects.
		EventQueue.invokeAndWait(() -> c.dispatchEvent(e));
	}

	@Test
	public void startDeals13And39DistinctCards() {
		Set<Integer> all = new HashSet<>();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 5; j++)
				if (ba(i, j) > 0)
					all.add(ba(i, j));
		// Thirteen cards fill fifteen slots, leaving both bottom corners empty.
		assertEquals(0, ba(2, 0));
		assertEquals(0, ba(2, 4));
		assertEquals(13, all.size());
		// Adding the 39 hand cards must reach 52 distinct values, so the deal is one full deck
		// without repeats.
		for (int i = 0; i < 39; i++)
			all.add(app.te[i]);
		assertEquals(52, all.size());
		assertEquals(13, app.banum);
		assertEquals(39, app.tenum);
	}

	@Test
	public void tryButtonDealsAnew() throws Exception {
		click(0, 0);
		// Shrinks the hand and clears finishfl so the retry button visibly restores a full 13 and
		// 39 deal.
		app.tenum = 3;
		app.finishfl = false;
		send(app.trybt, new ActionEvent(app.trybt, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(13, app.banum);
		assertEquals(39, app.tenum);
		assertEquals(0, app.chonum);
		assertTrue(app.finishfl);
	}

	@Test
	public void clickTwiceSelectsAndDeselects() throws Exception {
		click(1, 2);
		assertEquals(1, app.chonum);
		// cho[0] holds columns and cho[1] rows.
		assertEquals(2, app.cho[0][0]);
		assertEquals(1, app.cho[1][0]);
		int dark = red(1, 2);
		click(1, 2);
		assertEquals(0, app.chonum);
		assertTrue(dark < red(1, 2)); // 選択中のカードは暗く表示される
		press(1, 2, 7); // 7 ピクセル動かすと選択しない
		assertEquals(0, app.chonum);
	}

	@Test
	public void pairMakingTenIsTakenAndRefilled() throws Exception {
		app.ba[0][0] = card(0, 1);
		app.ba[1][3] = card(1, 9);
		// Refills come from the top of the hand in click order: te[38] goes to the first card
		// taken, te[37] to the second; ace plus nine makes ten.
		int last = app.te[38], next = app.te[37];
		click(0, 0);
		click(1, 3);
		assertEquals(last, ba(0, 0));
		assertEquals(next, ba(1, 3));
		assertEquals(37, app.tenum);
		assertEquals(0, app.chonum);
	}

	@Test
	public void tenToKingOfOneSuitIsTaken() throws Exception {
		int[] te = app.te;
		takeRow1(tenToKing(2));
		// Four cards taken, so te[38] down to te[35] fill the slots in click order.
		assertArrayEquals(new int[] { te[38], te[37], te[36], te[35] }, row1());
		assertEquals(35, app.tenum);
	}

	@Test
	public void stuckMessageWhenNoMoveIsLeft() throws Exception {
		// 場：A♠9♠（除く組）と 2・3 全マーク、10♠J♠Q♠、補充は 5♠ と K♥
		int[] v = { card(0, 1), card(0, 9), card(0, 2), card(1, 2), card(2, 2), card(3, 2),
				card(0, 3), card(1, 3), card(2, 3), card(3, 3), card(0, 10), card(0, 11), card(0, 12) };
		// k / 5 gives the row and k % 5 the column, shifted right by one from k = 10 on, so the
		// last three cards land in row 2, columns 1 to 3 (k = 12 gives row 2, column 3), and the
		// corners stay empty.
		for (int k = 0; k < 13; k++)
			app.ba[k / 5][k % 5 + (k >= 10 ? 1 : 0)] = v[k];
		// After the pair is taken its slots get 5♠ and K♥, leaving no two cards summing to ten and
		// no suited ten-to-king run.
		app.te[38] = card(0, 5);
		app.te[37] = card(1, 13);
		click(0, 0);
		click(0, 1);
		assertFalse(app.finishfl);
		// 同じマークの 10～K が揃えば手がある
		app.ba[0][1] = card(0, 13);
		assertTrue(app.cardcheck());
		// メッセージ無しの設定では手詰まりを報告しない
		app.ba[0][1] = card(1, 13);
		tenplay.msgfl = false;
		assertTrue(app.cardcheck());
	}

	@Test
	public void clearingShowsCongratulation() throws Exception {
		// Empty board except one pair summing to ten (4 and 6) with an empty hand, so taking it
		// clears the game.
		app.ba = new int[3][5];
		app.ba[0][0] = card(0, 4);
		app.ba[2][2] = card(3, 6);
		app.banum = 2;
		app.tenum = 0;
		click(0, 0);
		click(2, 2);
		assertArrayEquals(new int[5], app.ba[0]);
		assertArrayEquals(new int[5], app.ba[2]);
		assertEquals(0, app.banum + app.tenum);
		// 一文字ずつ表示するスレッド（150 ミリ秒ごとに mtnum が増える）
		for (int n = 0; n < 100 && app.mtnum < 17; n++)
			Thread.sleep(50);
		// Polls up to 100 × 50 ms = 5 s for mtnum to reach 17, then waits 300 ms more, two 150 ms
		// steps, to see that it stops there.
		Thread.sleep(300);
		assertEquals(17, app.mtnum);
		assertTrue(app.finishfl);
	}

	@Test
	public void closingStopsAndDestroys() throws Exception {
		// ページを離れて戻っても（stop・start）ゲーム中に祝福メッセージは始まらない
		app.stop();
		app.start();
		Thread.sleep(300);
		// mtnum is expected to stay at 2 over 300 ms, two display steps, after stop and start.
		assertEquals(2, app.mtnum);
		// A fresh unstarted thread lets the test see that closing the window sets th to null.
		app.th = new Thread(app);
		Window f = app.getFrame();
		// Closing runs stop and destroy through the host's window listener, which must also remove
		// the game's mouse listeners and dispose the frame.
		send(f, new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		assertNull(app.th);
		assertEquals(0, app.getMouseListeners().length);
		assertFalse(f.isDisplayable());
	}

	@Test
	public void lastHandCardAndEmptyHand() throws Exception {
		app.ba[0][0] = card(0, 2);
		app.ba[0][1] = card(1, 8);
		// With one hand card left, the first taken slot gets te[0] and the second stays empty, so
		// banum drops from 13 to 12.
		app.tenum = 1;
		int te0 = app.te[0];
		click(0, 0);
		click(0, 1);
		assertEquals(te0, ba(0, 0));
		assertEquals(0, ba(0, 1));
		assertEquals(12, app.banum);
		assertEquals(0, app.tenum);

		// With the hand empty, both fives leave empty slots: banum 12 - 2 = 10.
		app.ba[0][0] = card(0, 5);
		app.ba[0][2] = card(1, 5);
		click(0, 0);
		click(0, 2);
		assertEquals(0, ba(0, 0));
		assertEquals(0, ba(0, 2));
		assertEquals(10, app.banum);

		// One hand card again: the first of four taken slots gets te[0] and the rest stay empty,
		// banum 10 - 3 = 7; the next run of four gives 7 - 4 = 3.
		app.tenum = 1;
		takeRow1(tenToKing(3));
		assertArrayEquals(new int[] { te0, 0, 0, 0 }, row1());
		assertEquals(7, app.banum);

		takeRow1(tenToKing(3));
		assertArrayEquals(new int[4], row1());
		assertEquals(3, app.banum);
	}

	@Test
	public void mixedPairAndMixedSuitsAreCleared() throws Exception {
		app.ba[0][0] = card(0, 10);
		app.ba[0][1] = card(0, 3);
		int[] row = app.ba[0].clone();
		click(0, 0);
		click(0, 1);
		// Ten plus three is thirteen, so both stay selected; a third click clears the selection
		// without taking anything.
		assertEquals(2, app.chonum);
		click(0, 2);
		assertEquals(0, app.chonum);
		assertArrayEquals(row, app.ba[0]);

		// Ten, jack and queen of suit 0 with a king of suit 1: the fourth click clears the
		// selection, nothing is taken and the hand is unchanged.
		int[] mixed = { card(0, 10), card(0, 11), card(0, 12), card(1, 13) };
		takeRow1(mixed);
		assertEquals(0, app.chonum);
		assertArrayEquals(mixed, row1());
		assertEquals(39, app.tenum);
	}

	// 設定ボタンを押し（モーダルなのでイベントキューから）、開いたダイアログを返す
	SetTpl openSettings() throws Exception {
		Toolkit.getDefaultToolkit().getSystemEventQueue()
				.postEvent(new ActionEvent(app.setbt, ActionEvent.ACTION_PERFORMED, ""));
		// Polls every 50 ms, up to 5 s in all, for a showing SetTpl.
		for (int n = 0; n < 100; n++) {
			for (Window w : Window.getWindows())
				if (w instanceof SetTpl && w.isShowing())
					return (SetTpl) w;
			Thread.sleep(50);
		}
		throw new AssertionError("設定ダイアログが開かない");
	}

	// ダイアログで i 番目の裏面をクリックする
	static void chooseBack(SetTpl d, int i) throws Exception {
		// Five pixels inside the top left of back i, so the hit test in SetTpl accepts it.
		int x = d.zx + i * (tenplay.cdw + d.sp) + 5;
		send(d, new MouseEvent(d, MouseEvent.MOUSE_RELEASED, 0, 0, x, d.zy + 5, 1, false));
	}

	@Test
	public void settingsChooseBackAndMessage() throws Exception {
		// A shrunken hand makes the redeal visible: changed settings give back 39 in hand and 13
		// on the board.
		app.tenum = 3;
		SetTpl d = openSettings();
		chooseBack(d, 2);
		assertTrue(tenplay.chngfl);
		d.msgcb.setState(false);
		send(d.msgcb, new ItemEvent(d.msgcb, ItemEvent.ITEM_STATE_CHANGED, d.msgcb, ItemEvent.DESELECTED));
		send(d.okbt, new ActionEvent(d.okbt, ActionEvent.ACTION_PERFORMED, ""));
		// An empty task runs only after the queued events, flushing them before the checks.
		EventQueue.invokeAndWait(() -> {
		});
		assertFalse(d.isShowing());
		assertEquals(2, tenplay.backnum);
		assertFalse(tenplay.msgfl);
		assertEquals(39, app.tenum);
		assertEquals(13, app.banum);
	}

	@Test
	public void settingsClosedWithoutChangeKeepsDeal() throws Exception {
		int[][] ba = { app.ba[0].clone(), app.ba[1].clone(), app.ba[2].clone() };
		app.tenum = 3;
		SetTpl d = openSettings();
		// 選択中の裏面を選び直しても変更ではない
		chooseBack(d, tenplay.backnum);
		send(d, new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		EventQueue.invokeAndWait(() -> {
		});
		assertFalse(d.isShowing());
		// Unchanged settings do not redeal, so the shrunken hand and the layout survive.
		assertEquals(3, app.tenum);
		assertArrayEquals(ba, app.ba);
	}
}
