/*
 * Saves and reads Usuario rows ordered by LOGIN, and checks a login against an already encrypted
 * password. Reading a row also loads the user's funcionario through FuncionarioDB.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.entidade.ViewEntidade;
import model.business.usuario.Usuario;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Usuarios sincronizados (tabela USUARIO); a senha fica no resumo de BsCript.
 */
public class UsuarioDB extends DatabaseHandler {

	public UsuarioDB(Context context) {
		super(context, SYS_DB.USUARIO);
		ordem = "LOGIN";
	}

	public boolean gravar(Usuario usuario) {
		if (usuario == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", usuario.getId());
		v.put("LOGIN", usuario.getLogin());
		v.put("SENHA", usuario.getSenha());
		// A user without funcionario is stored with ID_FUNCIONARIO 0.
		v.put("ID_FUNCIONARIO", usuario.getFuncionario() == null ? 0 : usuario.getFuncionario().getId());
		return salvar(v);
	}

	/**
	 * Usuario com o login (sem diferenciar maiusculas) e a senha ja criptografada, ou null.
	 */
	public Usuario autenticar(String login, String senhaCripto) {
		// Both sides pass through UPPER and the login is trimmed, so " abc " matches a stored ABC;
		// null arguments become empty strings, and the password is compared exactly as stored.
		ArrayList<Object> lista = lista("UPPER(LOGIN)=UPPER(?) AND SENHA=?", null,
				login == null ? "" : login.trim(), senhaCripto == null ? "" : senhaCripto);
		return lista.isEmpty() ? null : (Usuario) lista.get(0);
	}

	@Override
	protected Object ler(Cursor c) {
		Usuario usuario = new Usuario();
		usuario.setId(inteiro(c, "ID"));
		usuario.setLogin(str(c, "LOGIN"));
		usuario.setSenha(str(c, "SENHA"));
		int idFun = inteiro(c, "ID_FUNCIONARIO");
		// One extra query per user read; when no funcionario has the id, a ViewEntidade holding
		// only that id is used, so getFuncionario is never null.
		ViewEntidade funcionario = (ViewEntidade) new FuncionarioDB(context).get(idFun);
		if (funcionario == null) {
			funcionario = new ViewEntidade();
			funcionario.setId(idFun);
		}
		usuario.setFuncionario(funcionario);
		return usuario;
	}
}
