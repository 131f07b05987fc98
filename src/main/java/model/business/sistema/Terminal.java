/*
 * Collects the data a terminal registration carries: ids, server and situation codes, terminal
 * name and address, operating system and user names, and the start and end of access. Each field
 * is set through its own setter and has no getter here. Text fields default to empty and the two
 * timestamps to null until set.
 */
package model.business.sistema;

import java.sql.Timestamp;

/**
 * Registro do terminal enviado ao servidor (terminal/registrar).
 */
public class Terminal {

	private int id;
	private int servidor;
	private int situacao;
	private String terminal = "";
	private String ip = "";
	private Timestamp hrAcessoIni;
	private Timestamp hrAcessoFim;
	private String so = "";
	private String nomeTerminal = "";
	private String usuarioSo = "";
	private String usuarioSistema = "";

	public Terminal() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setServidor(int servidor) {
		this.servidor = servidor;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setHrAcessoIni(Timestamp hrAcessoIni) {
		this.hrAcessoIni = hrAcessoIni;
	}

	public void setHrAcessoFim(Timestamp hrAcessoFim) {
		this.hrAcessoFim = hrAcessoFim;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public void setNomeTerminal(String nomeTerminal) {
		this.nomeTerminal = nomeTerminal;
	}

	public void setUsuarioSo(String usuarioSo) {
		this.usuarioSo = usuarioSo;
	}

	public void setUsuarioSistema(String usuarioSistema) {
		this.usuarioSistema = usuarioSistema;
	}
}
