/*
 * Lets the player pick a card back and toggle the stuck message, writing each choice straight into
 * static fields of tenplay and raising tenplay.chngfl when something changes. Cards are placed by
 * absolute coordinates from the origin zx, zy with a gap sp, and the mouse handler inverts the
 * same formula that paint uses, so the two must change together. The OK button and the close box
 * both only dispose the dialog; the dialog does nothing else with chngfl.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// 設定変更ダイアログ（カードの裏面とメッセージ表示の選択）
public class SetTpl extends Dialog implements ActionListener, ItemListener {
	private static final long serialVersionUID = 1L;

	Checkbox msgcb;
	Button okbt;
	final int zx = 20;
	final int zy = 40;
	final int sp = 10;

	public SetTpl(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setLayout(null);
		setResizable(false);
		// Width fits backmax cards plus margins but is at least 320, so the 280-pixel checkbox at
		// zx fits; the extra 100 in height leaves room below the cards for the checkbox and
		// button.
		setSize(Math.max(zx * 2 + tenplay.backmax * (tenplay.cdw + sp), 320),
				zy + tenplay.cdh + 100);
		setLocationRelativeTo(owner);

		msgcb = new Checkbox("これ以上除けない時にメッセージを表示", tenplay.msgfl);
		add(msgcb);
		msgcb.setBounds(zx, zy + tenplay.cdh + 20, 280, 20);
		okbt = new Button("決　定");
		add(okbt);
		okbt.setBounds(zx, zy + tenplay.cdh + 50, 60, 20);
		msgcb.addItemListener(this);
		okbt.addActionListener(this);

		// 裏面のクリックで選択
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				int x = e.getX() - zx;
				int y = e.getY() - zy;
				// The column comes from dividing by the pitch cdw + sp; with a card width of 70, x
				// = 165 gives i = 2 and remainder 5 (a hit), while x = 155 leaves remainder 75,
				// inside the gap, and is ignored.
				int i = x / (tenplay.cdw + sp);
				// x >= 0 is needed because integer division rounds toward zero, so a click just
				// left of the first card would also give i = 0; re-clicking the selected back is
				// not a change, so chngfl is left alone.
				if (x >= 0 && x % (tenplay.cdw + sp) < tenplay.cdw && y >= 0
						&& y < tenplay.cdh && i < tenplay.backmax && i != tenplay.backnum) {
					tenplay.backnum = i;
					tenplay.chngfl = true;
					repaint();
				}
			}
		});
		// 閉じるボタンで終了
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	// 裏面を並べて表示し、選択中のものを赤枠で囲む
	public void paint(Graphics g) {
		for (int i = 0; i < tenplay.backmax; i++) {
			int x = zx + i * (tenplay.cdw + sp);
			g.drawImage(tenplay.backimg[i], x, zy, this);
			if (i == tenplay.backnum) {
				g.setColor(Color.red);
				g.drawRect(x - 3, zy - 3, tenplay.cdw + 5, tenplay.cdh + 5);
			}
		}
	}

	// メッセージ表示の切り替え
	public void itemStateChanged(ItemEvent e) {
		tenplay.msgfl = msgcb.getState();
		// Any toggle, even one back to the earlier state, marks the settings as changed.
		tenplay.chngfl = true;
	}

	// 決定ボタンで終了
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
