/*
 * Login screen that checks a user name and password against the local user database and, on
 * success, opens a session and the main menu. initComponents fills the form from saved preferences
 * when the save-access option was on. logar authenticates the user and then rewrites those same
 * preferences. The view-bound handlers cancelar and config close the app or open the configuration
 * screen.
 */
package sys.commerce.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import model.business.usuario.Sessao;
import model.business.usuario.Usuario;
import model.business.usuario.UsuarioEmpresa;

import sys.Dispositivo;
import sys.commerce.R;
import sys.commerce.view.config.FrmConfiguracao;
import sys.commerce.view.menu.FrmMenuPrincipal;
import sys.offline.dao.UsuarioDB;
import sys.util.BsCript;
import sys.util.Const;
import sys.util.FuncoesAndroid;
import sys.util.G;

public class FrmLogin extends Activity {
    private EditText edtUsuario = null;
    private TextView txtEmpresa = null;
    private EditText edtSenha = null;
    private CheckBox chkSalvarAcesso = null;
    private ImageButton btnOk = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_login);
        initComponents();
    }

    private void initComponents() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtEmpresa = (TextView) findViewById(R.id.txtEmpresa);
        edtUsuario = (EditText) findViewById(R.id.edtUsuario);
        // User names are kept in upper case as typed, and logar upper-cases the text again before
        // the lookup.
        edtUsuario.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edtSenha = (EditText) findViewById(R.id.edtSenha);
        chkSalvarAcesso = (CheckBox) findViewById(R.id.chkSalvarAcesso);
        btnOk = (ImageButton) findViewById(R.id.btnOk);

        // The company comes from the session loaded at startup; without one the label is left
        // empty.
        if (Sessao.getEmpresa() != null) {
            txtEmpresa.setText(Sessao.getEmpresa().getNomeFant());
        } else {
            txtEmpresa.setText("");
        }

        boolean gravaAcesso = Dispositivo.getBoolPrefs("KEY_GRAVA_ACESSO");
        chkSalvarAcesso.setChecked(gravaAcesso);
        if (gravaAcesso) {
            String usuario = Dispositivo.getPrefs("KEY_USUARIO", "");
            String senha = Dispositivo.getPrefs("KEY_SENHA", "");
            edtUsuario.setText(usuario);
            edtSenha.setText(senha);

            // Focus moves to OK only when both saved values are present, so a returning user can
            // log in with one tap.
            if (!usuario.equals("") && !senha.equals("")) {
                btnOk.requestFocus();
            }
        }
    }

    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    // ████     Tratamento de Eventos (Listeners)                                            ████ //
    // ██████████████████████████████████████████████████████████████████████████████████████████ //
    public void cancelar(View view) {
        FuncoesAndroid.fecharApp(this, false);
    }

    public void logar(View view) {
        String strUsuario = String.valueOf(edtUsuario.getText()).toUpperCase(Const.LBR);
        String strSenha = String.valueOf(edtSenha.getText());

        // An empty user or password stops here with a red highlight, a toast and the cursor placed
        // at the end of the user name.
        if (strUsuario.equals("") || strSenha.equals("")) {
            edtUsuario.requestFocus();
            edtUsuario.setTextColor(Color.RED);
            edtUsuario.setSelection(String.valueOf(edtUsuario.getText()).length());
            Toast.makeText(this, "Informe os dados de autenticação!", Toast.LENGTH_SHORT).show();
        } else {
            UsuarioDB dbUsuario = null;
            try {
                dbUsuario = new UsuarioDB(this);

                // The first attempt encrypts the typed password with BsCript. The fallback retries
                // the raw text only when it equals the saved KEY_SENHA, which is the value
                // initComponents put into the field.
                Usuario usuario = dbUsuario.autenticar(strUsuario, BsCript.criptografa(strSenha));
                // A senha salva (KEY_SENHA) ja esta criptografada
                if (usuario == null && strSenha.equals(Dispositivo.getPrefs("KEY_SENHA", "")))
                    usuario = dbUsuario.autenticar(strUsuario, strSenha);
                if (usuario != null) {
                    // The session pairs the authenticated user with the company already held in
                    // Sessao.
                    UsuarioEmpresa user = new UsuarioEmpresa();
                    user.setUsuario(usuario);
                    user.setEmpresa(Sessao.getEmpresa());
                    if (user != null) {
                        Sessao.initSessao(user);

                        // Preferences are written only after a successful login. When checked,
                        // they store the user name and the user's stored password value; when
                        // unchecked, both are cleared, so the next initComponents prefills
                        // accordingly.
                        Dispositivo.setPrefs("KEY_GRAVA_ACESSO", chkSalvarAcesso.isChecked());
                        if (chkSalvarAcesso.isChecked()) {
                            Dispositivo.setPrefs("KEY_USUARIO", String.valueOf(edtUsuario.getText()));
                            Dispositivo.setPrefs("KEY_SENHA", usuario.getSenha());
                        } else {
                            Dispositivo.setPrefs("KEY_USUARIO", "");
                            Dispositivo.setPrefs("KEY_SENHA", "");
                        }

                        // Finishing first takes the login screen out of the back stack before the
                        // menu opens.
                        finish();
                        startActivity(new Intent(this, FrmMenuPrincipal.class));
                    }
                } else {
                    edtUsuario.requestFocus();
                    G.msgErro(this, "Falha de autenticação!\nUsuário ou Senha incorreto.");
                }
            } catch (Exception ex) {
                // Any exception from the database or the encryption is shown in a toast with its
                // message, and the user name is highlighted as for empty input.
                edtUsuario.requestFocus();
                edtUsuario.setTextColor(Color.RED);
                edtUsuario.setSelection(String.valueOf(edtUsuario.getText()).length());
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                // The database is closed whether authentication succeeded, failed or threw.
                if (dbUsuario != null) {
                    dbUsuario.close();
                }
            }
        }
    }

    public void config(View view) {
        Intent i = new Intent(this, FrmConfiguracao.class);
        // The "0" flag is the same extra FrmSplash sends when it routes the user to configuration.
        i.putExtra("flag", "0");
        startActivity(i);
    }
}
