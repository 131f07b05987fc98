package sys.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Imagens para compartilhamento.
 */
public class BitmapProcessor {

	/** Grava a imagem em PNG em G.DIR_TEMP e retorna a Uri do arquivo. */
	public static Uri getImageUri(Context ctx, Bitmap bitmap, String nome) throws IOException {
		File arq = new File(G.DIR_TEMP, nome + ".png");
		FileOutputStream out = new FileOutputStream(arq);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(arq);
	}
}
