/*
 * Drives FrmLogin against a synchronized installation: the logar helper types user and password,
 * sets the remember box and presses OK, and each test then checks messages, the next screen and
 * the saved prefs.
 */
package sys.commerce.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import model.business.usuario.Sessao;
import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.TesteBase;
import sys.commerce.view.menu.FrmMenuPrincipal;
import sys.util.BsCript;

public class FrmLoginTest extends TesteBase {

	private FrmLogin tela;

	private void logar(String usuario, String senha, boolean salvar) {
		((EditText) tela.findViewById(R.id.edtUsuario)).setText(usuario);
		((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
		((CheckBox) tela.findViewById(R.id.chkSalvarAcesso)).setChecked(salvar);
		tela.findViewById(R.id.btnOk).performClick();
	}

	@Test
	public void logarAbreMenuELembraAcesso() {
		configurarAcesso("localhost");
		sincronizar(true);
		tela = abrir(FrmLogin.class, null);
		logar("ana", "", true);
		// An empty password is refused with a toast and a red user field, and no screen opens.
		assertEquals("Informe os dados de autenticação!", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, ((EditText) tela.findViewById(R.id.edtUsuario)).getCurrentTextColor());
		assertNull(proximaTela(tela));
		logar("ana", "ana123", true);
		// Lower-case input still logs in, and the session holds the user in upper case.
		telaAberta(tela, FrmMenuPrincipal.class);
		assertTrue(tela.isFinishing());
		assertEquals("ANA", Sessao.getUsuarioLogado());
		// Reopening the screen shows the remembered user and the checked box, restored from prefs.
		tela = abrir(FrmLogin.class, null);
		assertEquals("ANA", ((EditText) tela.findViewById(R.id.edtUsuario)).getText().toString());
		assertTrue(((CheckBox) tela.findViewById(R.id.chkSalvarAcesso)).isChecked());
		// a senha lembrada fica so criptografada nas prefs, e o acesso salvo ainda entra
		assertEquals(BsCript.criptografa("ana123"), Dispositivo.getPrefs("KEY_SENHA", ""));
		tela.findViewById(R.id.btnOk).performClick();
		telaAberta(tela, FrmMenuPrincipal.class);
	}

	@Test
	public void senhaErradaRecusaESemSalvarEsqueceAcesso() {
		configurarAcesso("localhost");
		sincronizar(true);
		// A remembered user is stored beforehand so the test can check below that logging in
		// without the box clears it.
		Dispositivo.setPrefs("KEY_USUARIO", "ANA");
		tela = abrir(FrmLogin.class, null);
		logar("ANA", "bruno456", true);
		// A wrong password is reported in a dialog and keeps the login screen open.
		assertEquals("Falha de autenticação!\nUsuário ou Senha incorreto.", mensagem());
		assertNull(proximaTela(tela));
		logar("ANA", "ana123", false);
		telaAberta(tela, FrmMenuPrincipal.class);
		assertFalse(Dispositivo.getBoolPrefs("KEY_GRAVA_ACESSO"));
		// The default "?" tells an empty stored value apart from a missing key.
		assertEquals("", Dispositivo.getPrefs("KEY_USUARIO", "?"));
	}
}
