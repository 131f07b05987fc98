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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getServidor() {
		return servidor;
	}

	public void setServidor(int servidor) {
		this.servidor = servidor;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Timestamp getHrAcessoIni() {
		return hrAcessoIni;
	}

	public void setHrAcessoIni(Timestamp hrAcessoIni) {
		this.hrAcessoIni = hrAcessoIni;
	}

	public Timestamp getHrAcessoFim() {
		return hrAcessoFim;
	}

	public void setHrAcessoFim(Timestamp hrAcessoFim) {
		this.hrAcessoFim = hrAcessoFim;
	}

	public String getSo() {
		return so;
	}

	public void setSo(String so) {
		this.so = so;
	}

	public String getNomeTerminal() {
		return nomeTerminal;
	}

	public void setNomeTerminal(String nomeTerminal) {
		this.nomeTerminal = nomeTerminal;
	}

	public String getUsuarioSo() {
		return usuarioSo;
	}

	public void setUsuarioSo(String usuarioSo) {
		this.usuarioSo = usuarioSo;
	}

	public String getUsuarioSistema() {
		return usuarioSistema;
	}

	public void setUsuarioSistema(String usuarioSistema) {
		this.usuarioSistema = usuarioSistema;
	}
}
