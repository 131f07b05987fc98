/*
 * Pairs a Usuario with an Empresa; both start as new empty objects, so the getters return non-null
 * values unless a setter is given null.
 */
package model.business.usuario;

import model.business.empresa.Empresa;

/**
 * Usuario e empresa do acesso (usuarioEmpresa/buscarDOC).
 */
public class UsuarioEmpresa {

	private Usuario usuario = new Usuario();
	private Empresa empresa = new Empresa();

	public UsuarioEmpresa() {
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}
}
