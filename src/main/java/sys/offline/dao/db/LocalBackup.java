package sys.offline.dao.db;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copia de seguranca do banco local: o arquivo do banco e copiado para a pasta de backup
 * (syscommerce_yyyyMMdd_HHmmss.db) e a restauracao volta a copia mais recente dessa pasta.
 */
public class LocalBackup {

	private Context context;

	public LocalBackup(Context context) {
		this.context = context;
	}

	/**
	 * @param destino pasta de destino terminada pelo separador
	 */
	public boolean performBackup(DBHelper db, String destino) {
		File banco = context.getDatabasePath(db.getDatabaseName());
		String nome = db.getDatabaseName().replace(".db", "")
				+ new SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".db";
		try {
			//fecha o banco compartilhado para que o arquivo esteja completo
			DBHelper.reset();
			db.close();
			copiar(banco, new File(destino + nome));
			msg("Backup gravado: " + nome);
			return true;
		} catch (Exception ex) {
			msg("Falha no backup: " + ex.getMessage());
			return false;
		}
	}

	/** Restaura o backup mais recente da pasta. */
	public boolean performRestore(DBHelper db, File pasta) {
		File ultimo = null;
		File[] arquivos = pasta.listFiles();
		if (arquivos != null) {
			for (File f : arquivos) {
				if (f.isFile() && f.getName().endsWith(".db") && (ultimo == null || f.getName().compareTo(ultimo.getName()) > 0))
					ultimo = f;
			}
		}
		if (ultimo == null) {
			msg("Nenhum backup encontrado em " + pasta.getAbsolutePath());
			return false;
		}
		File banco = context.getDatabasePath(db.getDatabaseName());
		try {
			DBHelper.reset();
			db.close();
			new File(banco.getPath() + "-wal").delete();
			new File(banco.getPath() + "-shm").delete();
			copiar(ultimo, banco);
			msg("Backup restaurado: " + ultimo.getName());
			return true;
		} catch (Exception ex) {
			msg("Falha na restauração: " + ex.getMessage());
			return false;
		}
	}

	private void copiar(File origem, File destino) throws IOException {
		destino.getParentFile().mkdirs();
		InputStream in = new FileInputStream(origem);
		try {
			OutputStream out = new FileOutputStream(destino);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private void msg(String texto) {
		Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
	}
}
