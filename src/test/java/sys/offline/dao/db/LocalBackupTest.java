/*
 * Checks that LocalBackup restores from the backup whose file name sorts last in the folder, even
 * when another backup was written after it.
 */
package sys.offline.dao.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sys.commerce.TesteBase;
import sys.offline.dao.ClienteDB;

public class LocalBackupTest extends TesteBase {

	@Test
	public void restauraOBackupDeNomeMaisRecente() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		configurarAcesso("localhost");
		sincronizar(true);
		int clientes = new ClienteDB(ctx).getQtdRegistros();
		File pasta = Files.createTempDirectory("backup").toFile();
		LocalBackup backup = new LocalBackup(ctx);
		assertTrue(backup.performBackup(new DBHelper(ctx), pasta + File.separator));
		// The first backup, taken with all clients, is renamed with a far-future timestamp so it
		// sorts after the second one, taken once the clients are deleted. zzz.txt sorts after
		// both, yet the restore must bring back the full client count.
		assertTrue(pasta.listFiles()[0].renameTo(new File(pasta, "syscommerce_20990101_000000.db")));
		assertTrue(new File(pasta, "zzz.txt").createNewFile());
		new ClienteDB(ctx).deletarTodos();
		assertTrue(backup.performBackup(new DBHelper(ctx), pasta + File.separator));
		assertTrue(backup.performRestore(new DBHelper(ctx), pasta));
		assertEquals(clientes, new ClienteDB(ctx).getQtdRegistros());
	}
}
