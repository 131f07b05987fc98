/*
 * Plain holder for a user's id, login, password text and linked ViewEntidade, whose identity comes
 * from the id alone.
 */
package model.business.usuario;

import model.business.entidade.ViewEntidade;

/**
 * Usuario do sistema; senha no formato BsCript.criptografa.
 */
public class Usuario {

	private int id;
	private String login = "";
	private String senha = "";
	private ViewEntidade funcionario = new ViewEntidade();

	public Usuario() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public ViewEntidade getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(ViewEntidade funcionario) {
		this.funcionario = funcionario;
	}

	@Override
	public int hashCode() {
		return id;
	}

	/**
	 * Users are equal whenever their ids match, whatever the login or password, so every unsaved
	 * user with id 0 equals every other one; hashCode returns the id to stay consistent with this.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Usuario && ((Usuario) o).id == id;
	}
}
