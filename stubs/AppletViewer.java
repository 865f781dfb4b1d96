// アプレットホストの代替（スタンドイン）：ブラウザや appletviewer が無くなったため、
// <applet code="tenplay.class" width=736 height=430> と同じようにゲームをウィンドウで動かす。
// ホストの機能はゲームが使う分だけで、他の AppletContext の機能は何もしない。
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer implements AppletStub, AppletContext {
	Applet applet;
	URL codebase;

	public static void main(String[] args) throws MalformedURLException {
		open(736, 430);
	}

	// ウィンドウを作り、アプレットを非表示で追加して init、表示してから start する
	public static tenplay open(int width, int height) throws MalformedURLException {
		AppletViewer host = new AppletViewer();
		tenplay applet = new tenplay();
		host.applet = applet;
		// コードベースは tenplay.class と画像のあるフォルダ
		host.codebase = new URL(tenplay.class.getResource("tenplay.class"), ".");
		applet.setStub(host);

		Frame f = new Frame("TEN PLAY");
		applet.setVisible(false);
		applet.setSize(width, height);
		applet.setPreferredSize(new Dimension(width, height));
		f.add(applet);
		f.pack();
		applet.init();
		applet.setVisible(true);
		f.pack();
		f.setVisible(true);
		applet.start();

		// 閉じるボタンで stop・destroy してウィンドウを閉じる（プログラムも終了する）
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				f.dispose();
			}
		});
		return applet;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		// Gives the code base as the document base, whereas a browser host gives the URL of the
		// page holding the applet.
		return codebase;
	}

	public URL getCodeBase() {
		return codebase;
	}

	public String getParameter(String name) {
		// Every parameter lookup gives null, as for an applet tag with no param elements.
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
