/*
 * A card solitaire applet where the player clears face-up cards from a 13-slot board, either a
 * pair whose ranks sum to 10 or four cards of one suit whose ranks sum to 46, and refills the
 * cleared slots from a 39-card stock. init builds the off-screen buffers and buttons and queues
 * two images. start launches a worker thread: run waits for the images, measures a card, has
 * cardini crop one image per card, then restart deals and playgame draws. Each press and release
 * pair adds a card to the selection in cho; fnschk applies a removal and cardcheck decides whether
 * any move remains. mtnum holds the loading phase (0, 1, 2) and then counts the letters of the
 * congratulation message.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

public class tenplay extends Applet implements ActionListener, MouseListener, Runnable {
	private static final long serialVersionUID = 1L;

	// 各種変数・オブジェクト定義
	Image cardimg[] = new Image[54];
	Image darkimg[] = new Image[54];
	/**
	 * Up to backmax back designs cropped side by side from back.gif; backnum selects the one drawn
	 * for the stock.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg, bkimg, dkimg;
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;// 描画スレッド用
	int mtnum;
	/**
	 * Board values by row and column, 0 meaning an empty slot; row 2 only uses columns 1..3, so
	 * the board has 13 slots.
	 */
	int ba[][] = new int[3][5];
	/**
	 * Stock cards, taken from the top at te[tenum-1] downward.
	 */
	int te[] = new int[40];
	int chonum = 0;
	/**
	 * cho[0][k] is the column and cho[1][k] the row of the k-th selected card; only the first
	 * chonum entries are read.
	 */
	int cho[][] = new int[2][4];
	static int cdw, cdh, backmax, backnum;
	/**
	 * chngfl is cleared before the settings dialog opens and read after it closes; when msgfl is
	 * false, cardcheck always reports a move.
	 */
	static boolean chngfl, msgfl;
	int w, h, banum, tenum;
	Button trybt, setbt;
	int bax, bay, tex, tey, chox, choy, dr1stx, dr1sty;
	boolean dspfl, finishfl;
	/**
	 * Offset of the play area inside the applet: paint draws imgbf here, and mouse positions
	 * subtract it.
	 */
	final int zx = 8;
	final int zy = 38;
	int allx, ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	/**
	 * Pixel width of kans in f1, used to center the message horizontally.
	 */
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	// 初期化関数（ゲーム開始時に一度だけ呼ばれる）
	public void init() {
		setLayout(null);
		// Play-area size: the applet size minus room for the border, the title bar and the footer.
		allx = getSize().width - 16;
		ally = getSize().height - 61;
		setBackground(new Color(0xd0, 0x9e, 0x00));
		setForeground(Color.black);
		imgfix = createImage(this.getSize().width, this.getSize().height);
		gfix = imgfix.getGraphics();
		// This green is what openwait and playgame read back through getBackground to clear gbf.
		setBackground(new Color(0x00, 0x80, 0x00));
		setForeground(Color.black);
		imgbf = createImage(allx, ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx, ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		msgfl = true;

		trybt = new Button("開　始");
		add(trybt);
		trybt.setBounds(50, 10, 60, 20);
		setbt = new Button("設　定");
		add(setbt);
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);

		mt = new MediaTracker(this);
		// Both sheets are in tracker group 0, so run can measure them once that group has loaded.
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);

		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);

		backnum = 1;

		// The frame is drawn into gfix only once here; paint later overwrites just the play area
		// inside it.
		dspset(gfix);
	}

	// カード表示用設定関数
	public void cardini() {
		// A new tracker replaces the loading one, so group 1 holds only the images cropped below.
		mt = new MediaTracker(this);

		// 暗いカードの作成
		ImageFilter filter = new DarkFilter();
		// dkimg is the whole card sheet passed through DarkFilter, and it is cropped exactly like
		// cdimg so darkimg[k] lines up with cardimg[k].
		ImageProducer producer = new FilteredImageSource(cdimg.getSource(), filter);
		dkimg = createImage(producer);
		mt.addImage(dkimg, 1);

		// カードの切り出し・取り込み
		int k;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 13; j++) {
				// Sheet row i is the suit and column j is the rank minus one; for example, row 2
				// column 4 gives k=31, which is rank 5 of suit 2.
				k = i * 13 + j + 1;
				cardimg[k] = createImage(new FilteredImageSource(cdimg
						.getSource(), new CropImageFilter(j * cdw, i * cdh,
						cdw, cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg
						.getSource(), new CropImageFilter(j * cdw, i * cdh,
						cdw, cdh)));
				mt.addImage(cardimg[k], 1);
				mt.addImage(darkimg[k], 1);
			}

		// バックカードの切り出し・取り込み
		for (int i = 0; i < backmax; i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(i * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[i], 1);
		}

		// w is the horizontal gap: six card widths (the stock plus five columns) share the width
		// with ten gaps; h spaces three rows with four gaps.
		w = (allx - 6 * cdw) / 10;
		h = (ally - cdh * 3) / 4;
		// Centers the stock plus five columns; the board starts one card and two gaps right of the
		// stock. With allx=600 and cdw=71: w=17, tex=36, bax=141.
		tex = (allx - 6 * (cdw + w)) / 2;
		tey = (ally - 3 * (cdh + h) + h) / 2;
		bax = tex + cdw + 2 * w;
		bay = tey;

		restart();
	}

	// ゲーム初期設定関数（開始時・次回開始時の両方使用）
	public void restart() {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 5; j++)
				ba[i][j] = 0;
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 4; j++)
				cho[i][j] = 0;
		for (int i = 0; i < 39; i++)
			te[i] = 0;
		
		finishfl = true;
		tenum = 39;
		banum = 13;
		chonum = 0;
		// Setting mtnum back to 2 also ends a running congratulation loop in run.
		mtnum = 2;
		// Redeals until cardcheck finds at least one removal, so a new game never opens stuck
		// unless msgfl is false.
		do {
			cardset();
		} while (!cardcheck());//カード操作が必要かチェック
	}

	// カードをシャッフルする関数
	public void cardset() {
		int rd[] = new int[52];

		for (int i = 0; i < 52; i++)
			rd[i] = i + 1;

		//シャッフル処理
		for (int i = 0; i < 51; i++) {
			// Fisher–Yates: step i swaps rd[i] with a random index in [i, 51], giving every order
			// equal chance.
			int num = (int) (Math.random() * (52 - i));
			int tmp = rd[num + i];
			rd[num + i] = rd[i];
			rd[i] = tmp;
		}

		int n = 0;

		// 場のカードにシャッフルしたカードを割り振る
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 5; j++)
				if (i != 2) {
					// The board takes rd[0..12]: five cards each in rows 0 and 1, then columns
					// 1..3 of row 2, so n ends at 13.
					ba[i][j] = rd[n];
					n++;
				} else {
					if (j > 0 && j < 4) {
						ba[i][j] = rd[n];
						n++;
					}
				}

		// 手持ちのカードにシャッフルしたカードを割り振る
		for (int i = 0; i < 39; i++)
			te[i] = rd[i + n];
	}

	// 再描画関数
	public void paint(Graphics g1) {
		// Copies the play buffer into the framed image first, so one drawImage puts both on
		// screen.
		gfix.drawImage(imgbf, zx, zy, this);
		g1.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Skipping the default clear keeps the buffered redraw from flickering.
	 */
	public void update(Graphics g1) {
		paint(g1);
	}

	// 描画スレッド用関数（読み込み前のみ起動する。ゲーム中の再開で祝福メッセージを始めない）
	public void start() {
		// A thread is started only while loading; a later start just repaints.
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}
		repaint();
	}

	// 描画スレッド用関数
	public void stop() {
		if (th != null) {
			th = null;
		}
	}

	// プログラム終了時に呼ばれる関数
	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
	}

	// スレッド関数（グラフィックの描画処理）
	public void run() {
		//画像読み込み・初期処理
		if (mtnum < 2) {
			dspfl = true;

			// Waits for group 0, redrawing the blinking text every 500 ms.
			while (!mt.checkID(0, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			// Cards are laid out 13 by 4 on the sheet; the +1 lets a sheet one pixel short still
			// give full cells, e.g. a width of 922 gives 923/13=71.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;

			backmax = (bkimg.getWidth(this) + 1) / cdw;
			// Capped because backimg holds only 13 entries.
			if (backmax > 13)
				backmax = 13;

			openwait(gbf);
			// Phase 1 switches openwait's text from Loading to Setting.
			mtnum = 1;

			cardini();

			while (!mt.checkID(1, true)) {
				openwait(gbf);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
			mtnum = 2;
			
			// stop() only clears th, so a later clear can create a new thread.
			stop();
			playgame(gbf);
			return;
		}
		
		//クリア時に呼ばれる処理（祝福メッセージを一文字ずつ表示する）
		if (mtnum == 2) {
			// 開始・設定で配り直されると mtnum が 2 に戻るので、そこで表示をやめる
			for (int i = 0; i < 15 && mtnum == i + 2; i++) {
				// mtnum goes from 3 up to at most 17, so kansei shows 1 to 15 letters, adding one
				// every 150 ms.
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
				}
			}
			stop();
			return;
		}
	}

	// 描画用遅延関数
	public void erasewait() {
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
	}

	// 準備中の表示関数
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(0xff, 0xff, 0));

		// dspfl flips on each call, so the text is drawn every other call and blinks.
		if (!dspfl)
			dspfl = true;
		else {
			dspfl = false;
			if (mtnum == 0)
				g.drawString("Loading .....", (allx - 130) / 2,
						(ally - 120) / 2);
			else
				g.drawString("Setting .....", (allx - 130) / 2,
						(ally - 120) / 2);
		}

		repaint();
	}

	// 祝福メッセージ表示関数
	public void kansei(Graphics g) {
		// Draws the first mtnum-2 characters of kans; this needs mtnum to be 3..17.
		g.drawString(kans.substring(0, mtnum - 2), (allx - kanlen) / 2,
				ally / 2);
		repaint();
	}

	// ウィンドウの設定・表示関数
	public void dspset(Graphics g) {
		g.setColor(new Color(0xd0, 0x9e, 0x00));
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		g.setColor(Color.black);
		g.drawRect(5, 5, this.getSize().width - 11, this.getSize().height - 26);
		g.drawLine(5, 35, allx + 10, 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("T  E  N    P  L  A  Y", allx - 485, 30);
		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("T E N  P L A Y  Ver1.2", 15, ally + 54);
		g.drawString("Copyright (c) 2002- Kenta  All rights reserved", allx - 235,
				ally + 54);
		g.setColor(new Color(0, 0x60, 0));
		g.drawLine(6, 36, allx + 9, 36);
		g.drawLine(6, 37, allx + 8, 37);
		g.drawLine(6, 38, 6, ally + 39);
		g.drawLine(7, 38, 7, ally + 38);
		g.setColor(new Color(0, 0x9e, 0));
		g.drawLine(allx + 9, 37, allx + 9, ally + 39);
		g.drawLine(allx + 8, 38, allx + 8, ally + 39);
		g.drawLine(8, ally + 38, allx + 7, ally + 38);
		g.drawLine(7, ally + 39, allx + 7, ally + 39);
	}

	// ゲーム中の処理
	public void playgame(Graphics g) {
		// Redraws the whole play area from ba, cho, tenum and finishfl into the buffer, then asks
		// for a repaint.
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("残り枚数：" + (banum + tenum), tex, tey + cdh + 40);
		g.setColor(new Color(0, 0x9e, 0));
		// 手持ちカードの表示処理（無くなった場合は枠のみ）
		if (tenum > 0)
			g.drawImage(backimg[backnum], tex, tey, this);
		else
			g.drawRect(tex, tey, cdw, cdh);

		for (int i = 0; i < 3; i++) {
			int pry = bay + i * (cdh + h);
			for (int j = 0; j < 5; j++) {
				int prx = bax + j * (cdw + w);
				if (ba[i][j] > 0) {
					//選択されたカードの画像を暗く表示する処理
					if (chonum > 0) {
						boolean fl = false;
						for (int k = 0; k < chonum; k++) {
							int x = cho[0][k];
							int y = cho[1][k];
							if (x == j && y == i)
								fl = true;
						}
						// Selected cards are drawn from the darkened set.
						if (fl)
							g.drawImage(darkimg[ba[i][j]], prx, pry, this);
						else
							g.drawImage(cardimg[ba[i][j]], prx, pry, this);
					} else
						g.drawImage(cardimg[ba[i][j]], prx, pry, this);
				} else if (i == 2) {
					// Row 2 shows an empty outline only in its three used columns.
					if (j > 0 && j < 4)
						g.drawRect(prx, pry, cdw, cdh);
				} else
					g.drawRect(prx, pry, cdw, cdh);
			}
		}
		
		//これ以上除けない場合のメッセージ表示処理
		if (!finishfl) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("これ以上、", tex, tey + cdh + 70);
			g.drawString("除けません。", tex, tey + cdh + 90);
		}
		
		//クリア時の処理
		if (banum + tenum == 0) {
			g.setColor(Color.black);
			g.setFont(f1);
			// The first time the board and stock are both empty, a thread animates the message;
			// once the animation has run, mtnum is past 2 and the full text is drawn instead.
			if (mtnum == 2) {
				th = new Thread(this);
				th.start();
			} else
				g.drawString(kans, (allx - kanlen) / 2, ally / 2);
			finishfl = true;
		}
		repaint();
	}

	// ボタン操作処理
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if (e.getSource() == setbt) {
			chngfl = false;
			// A new game is dealt only if chngfl was set while the dialog was open.
			SetTpl setei = new SetTpl(getFrame(), "設　　定　　変　　更", true);
			setei.setVisible(true);
			if (chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		}
	}

	// マウスボタンを押したときの処理
	public void mousePressed(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int sitenx = 0, siteny = 0;
		// chox and choy are 1-based, so 0 means the press was not on a face-up card.
		chox = 0;
		choy = 0;
		dr1stx = x;
		dr1sty = y;

		for (int i = 0; i < 3; i++) // 選択されたカードの一時取り込み処理
			for (int j = 0; j < 5; j++) {
				sitenx = bax + j * (cdw + w);
				siteny = bay + i * (cdh + h);
				if (x >= sitenx && x < sitenx + cdw && y >= siteny
						&& y < siteny + cdh)
					if (ba[i][j] > 0) {
						chox = j + 1;
						choy = i + 1;
						return;
					}
			}
	}
	
	// マウスボタンを離したときの処理
	public void mouseReleased(MouseEvent e) {
		int x = e.getX() - zx;
		int y = e.getY() - zy;
		int canx = 0, cany = 0;
		boolean fl;

		int sitenx = 0, siteny = 0;
		search: for (int i = 0; i < 3; i++) // 選択されたカードの一時取り込み処理
			for (int j = 0; j < 5; j++) {
				sitenx = bax + j * (cdw + w);
				siteny = bay + i * (cdh + h);
				if (x >= sitenx && x < sitenx + cdw && y >= siteny
						&& y < siteny + cdh)
					if (ba[i][j] > 0) {
						canx = j + 1;
						cany = i + 1;
						break search;
					}
			}

		sitenx = Math.abs(x - dr1stx);
		siteny = Math.abs(y - dr1sty);
		// A click counts only when it is released within 6 pixels of the press and on the same
		// card.
		if (sitenx < 7 && siteny < 7 && chox == canx && choy == cany && chox > 0 && choy > 0) // 選択操作ミスのチェック（選択キャンセル処理のため）
		{
			canx--;
			cany--;
			// num is replaced before it is read: in case 2 by the deselect search and in case 3 by
			// the search that sets fl.
			int num = cany * 10 + canx;
			switch (chonum) {
			case 0: // 上限1枚選択モード
				cho[0][0] = canx;
				cho[1][0] = cany;
				chonum++;
				break;
			case 1: // 上限2枚または4枚選択モード
				x = cho[0][0];
				y = cho[1][0];
				if (x == canx && y == cany) // 選択取り消し処理
				{
					cho[0][0] = 0;
					cho[1][0] = 0;
					chonum--; // 選択取り消しを行い、選択なしモードにする
				} else {
					cho[0][1] = canx;
					cho[1][1] = cany;
					chonum++; // 選択モードを上限2枚にする
					// If either card is 10 or higher, no pair check is made and the selection
					// stays open to build a group of four.
					int n0 = (ba[y][x] - 1) % 13 + 1;
					int n1 = (ba[cany][canx] - 1) % 13 + 1;
					if ((n0 < 10) && (n1 < 10)) // 2枚とも10未満なら合計が10になるかチェック
						fnschk();
				}
				break;
			case 2: // 上限4枚選択モード
				fl = false;
				for (int i = 0; i < chonum; i++) {
					x = cho[0][i];
					y = cho[1][i];
					// Case 2 is reached only when one of the first two cards is 10 or higher; if
					// the other is below 10, this click resets the selection and is not applied.
					if ((ba[y][x] - 1) % 13 + 1 < 10) // 選択されたカードの数値が10未満か
					{
						fl = true;
						break;
					}
				}

				if (fl) // 数値が10未満のカードが含まれていないかチェック
				{
					cho[0][0] = 0;
					cho[1][0] = 0; // 10未満のカードが含まれている場合、選択モードを元に戻す
					cho[0][1] = 0;
					cho[1][1] = 0;
					chonum = 0;
					break;
				}

				for (int i = 0; i < chonum; i++) {
					x = cho[0][i];
					y = cho[1][i];
					if (canx == x && cany == y) // 選択取り消し処理
					{
						fl = true;
						num = i;
						break;
					}
				}

				if (fl) // 選択項目除去処理
				{
					chonum--;
					switch (num) {
					case 0:
						// Shifts the remaining card down so the selection stays packed from index
						// 0.
						cho[0][0] = cho[0][1];
						cho[1][0] = cho[1][1];

						cho[0][1] = 0;
						cho[1][1] = 0;
						break;
					case 1:
						cho[0][1] = 0;
						cho[1][1] = 0;
						break;
					}
				} else // 選択操作
				{
					cho[0][2] = canx;
					cho[1][2] = cany;
					chonum = 3; // 選択モードを上限3枚にする
				}
				break;
			case 3: // 上限4枚選択時
				fl = false;
				for (int i = 0; i < chonum; i++) {
					x = cho[0][i];
					y = cho[1][i];
					if (canx == x && cany == y) // 選択取り消し
					{
						fl = true;
						num = i;
						break;
					}
				}

				if (fl) {
					chonum--;
					switch (num) {// 選択カードの除去処理
					case 0:
						cho[0][0] = cho[0][1];
						cho[1][0] = cho[1][1];

						cho[0][1] = cho[0][2];
						cho[1][1] = cho[1][2];

						cho[0][2] = 0;
						cho[1][2] = 0;
						break;
					case 1:
						cho[0][1] = cho[0][2];
						cho[1][1] = cho[1][2];

						cho[0][2] = 0;
						cho[1][2] = 0;
						break;
					case 2:
						cho[0][2] = 0;
						cho[1][2] = 0;
						break;
					}
				} else // 選択カードを追加（選択モードが上限4枚になる）
				{
					cho[0][3] = canx;
					cho[1][3] = cany;
					chonum = 4;
					// At four cards, fnschk decides at once and then clears the selection.
					fnschk(); // 選択された4枚の判定処理
				}
				break;
			}
		}
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	// 選択されたカードの数値の合計が10になるかチェックしたり、手持ちカードから補充する処理
	public void fnschk() {
		// Waits 150 ms before the removal takes effect.
		erasewait();

		if (chonum == 2) { //選択モードが上限2枚のとき
			int num = ba[cho[1][0]][cho[0][0]];
			int n0 = (num - 1) % 13 + 1;
			num = ba[cho[1][1]][cho[0][1]];
			int n1 = (num - 1) % 13 + 1;
			if (n0 + n1 == 10) {
				if (tenum > 1) { //手持ちカードが2枚以上のとき
					for (int i = 0; i < 2; i++)
						ba[cho[1][i]][cho[0][i]] = te[tenum - i - 1]; //選択されたカードを手持ちカードで補充
					tenum -= 2; //手持ちカードからカードを2枚取り出す
				} else if (tenum == 1) { //残り手持ちカードが1枚のとき
					ba[cho[1][0]][cho[0][0]] = te[tenum - 1]; //選択されたカードの1枚を手持ちカードで補充
					ba[cho[1][1]][cho[0][1]] = 0; //選択されたカードをカードアウト状態にする
					tenum = 0; //残り手持ちカードを無くする
					banum--; //2枚のうちの1枚のみカードアウトを実施
				} else if (tenum == 0) {//残り手持ちカードが０のとき
					for (int i = 0; i < 2; i++)
						ba[cho[1][i]][cho[0][i]] = 0; //選択カード２枚をカードアウト状態にする
					banum -= 2; 
				}

			}
		} else if (chonum == 4){ //選択モードが上限４枚のとき
			int num = ba[cho[1][0]][cho[0][0]];
			int n0 = (num - 1) % 13 + 1;
			int st0 = (num - 1) / 13;
			num = ba[cho[1][1]][cho[0][1]];
			int n1 = (num - 1) % 13 + 1;
			int st1 = (num - 1) / 13;
			num = ba[cho[1][2]][cho[0][2]];
			int n2 = (num - 1) % 13 + 1;
			int st2 = (num - 1) / 13;
			num = ba[cho[1][3]][cho[0][3]];
			int n3 = (num - 1) % 13 + 1;
			int st3 = (num - 1) / 13;

			// Four different cards of one suit can reach 46 only as 10+11+12+13, so this accepts
			// exactly 10, J, Q and K of one suit.
			if (n0 + n1 + n2 + n3 == 46 && st0 == st1 && st2 == st3 && st0 == st3) {
				if (tenum > 3) { //手持ちカードが４枚以上のとき
					for (int i = 0; i < 4; i++)
						ba[cho[1][i]][cho[0][i]] = te[tenum - i - 1];
					tenum -= 4;
				} else if (tenum < 4 || tenum > 0) { //手持ちカードの残りが3～1枚のとき
					// All four slots are emptied, then the first tenum are refilled; with tenum=2,
					// two stay filled and banum drops by 2.
					int i;
					for (i = 0; i < 4; i++)
						ba[cho[1][i]][cho[0][i]] = 0; 
					for (i = 0; i < tenum; i++)
						ba[cho[1][i]][cho[0][i]] = te[tenum - i - 1]; //カードアウト状態のカードに手持ちカードを補充
					banum -= (4 - tenum); //手持ちカードがなくなった分をカードアウトとする
					tenum = 0; //残り手持ちカードを無くする
				} else if (tenum == 0) { //残り手持ちカードが０のとき
					for (int i = 0; i < 4; i++)
						ba[cho[1][i]][cho[0][i]] = 0; //選択カードをすべてカードアウトさせる
					banum -= 4;
				}

			}
		}

		// finishfl false makes playgame show the no-more-moves message.
		finishfl = cardcheck(); //カード操作が必要かチェック
		// Only the count is reset; old cho entries are not read again because reads stop at
		// chonum.
		chonum = 0;
		playgame(gbf);
	}
	
	//カード操作が必要かチェックする関数
	public boolean cardcheck() {
		// Collects the face-up values; there are at most 13, so 15 slots suffice.
		int dt[] = new int[15];
		int mai = 0;
		boolean chkfl = false;

		for (int i = 0; i < 3; i++) // 場に残っているカードの取り出し処理
			for (int j = 0; j < 5; j++)
				if (ba[i][j] > 0) {
					dt[mai] = ba[i][j];
					mai++;
				}

		for (int i = 0; i < mai - 1; i++) { // 取得数値の合計を割り出す
			int n0 = (dt[i] - 1) % 13 + 1;
			for (int j = i + 1; j < mai; j++) {
				int n1 = (dt[j] - 1) % 13 + 1;
				if (n0 + n1 == 10) { // 合計が10になるかチェック
					chkfl = true;
					break;
				}
			}
			if (chkfl)
				break;
		}

		if (!chkfl) { // 合計が10にできない場合の処理（同じマークの10～Kが揃っているか）
			int n0 = 0;
			int n1 = 0;
			int n2 = 0;
			int n3 = 0;

			// Counts cards of rank 10 and above per suit; four in one suit means a 46 group can be
			// taken.
			for (int i = 0; i < mai; i++) {
				int num = dt[i];
				int n = (num - 1) % 13 + 1;
				int st = (num - 1) / 13;
				if (n > 9) {
					switch (st) {
					case 0:
						n0++;
						break;
					case 1:
						n1++;
						break;
					case 2:
						n2++;
						break;
					case 3:
						n3++;
						break;
					}
				}
				if (n0 > 3 || n1 > 3 || n2 > 3 || n3 > 3) {
					chkfl = true;
					break;
				}
			}
		}

		// With msgfl false or the game finished, this always returns true, which turns off the
		// stuck message and the redeal loop in restart.
		if (!msgfl || (banum + tenum) == 0) {
			chkfl = true;
		}
		return (chkfl);
	}
	
	

	public Frame getFrame() {
		Container parent = getParent();
		// Walks up the container chain to the nearest Frame; if none is found, parent becomes null
		// and null is returned.
		while (!(parent instanceof Frame))
			if (parent == null)
				break;
			else
				parent = parent.getParent();
		return (Frame) parent;
	}

}
