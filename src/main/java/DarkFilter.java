/*
 * Darkens every pixel by halving its red, green and blue while keeping alpha, e.g. 0xFF80C040
 * becomes 0xFF406020.
 */
import java.awt.image.RGBImageFilter;

// 選択されたカード用の暗い画像を作るフィルタ
public class DarkFilter extends RGBImageFilter {
	public DarkFilter() {
		canFilterIndexColorModel = true;
	}

	// アルファ値はそのままで、RGBの各値を半分にする
	public int filterRGB(int x, int y, int rgb) {
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x7f7f7f);
	}
}
