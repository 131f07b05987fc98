/*
 * Holds one scheduled visit from the salesperson's agenda: issue, forecast and conclusion
 * timestamps, the visit type, and the client given either as a linked entity or as typed name,
 * phone and e-mail, plus status and sync flags. The linked objects start as empty instances, so
 * getStrContato and toString can call into them before any setter runs. getStrSituacao maps the
 * int status to a SituacaoAgenda label by ordinal, and toString joins the semicolon-separated
 * search text from these pieces.
 */
package model.business.agenda;

import java.sql.Timestamp;
import model.business.entidade.ViewEntidade;
import sys.util.Funcoes;
import sys.util.Tipo;

/**
 * Visita da agenda do vendedor.
 */
public class Agenda {

	private int id;
	private int idOnline;
	private Timestamp emissao;
	private Timestamp previsao;
	private Timestamp conclusao;
	/**
	 * Starts as an empty instance so toString can read its description; setTipoVisita stores
	 * whatever it is given, null included.
	 */
	private TipoVisita tipoVisita = new TipoVisita();
	private ViewEntidade entidade = new ViewEntidade();
	private ViewEntidade funcionario = new ViewEntidade();
	/**
	 * Typed contact fields, used by getStrContato only when entidade has no positive id.
	 */
	private String nomeEnt = "";
	private String foneEnt = "";
	private String mailEnt = "";
	private String tempoEstimado = "";
	private String local = "";
	private String obs = "";
	/**
	 * Ordinal of SituacaoAgenda, which getStrSituacao uses as an index into values().
	 */
	private int situacao;
	private int sincronizado;

	public Agenda() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdOnline() {
		return idOnline;
	}

	public void setIdOnline(int idOnline) {
		this.idOnline = idOnline;
	}

	public Timestamp getEmissao() {
		return emissao;
	}

	public void setEmissao(Timestamp emissao) {
		this.emissao = emissao;
	}

	public Timestamp getPrevisao() {
		return previsao;
	}

	public void setPrevisao(Timestamp previsao) {
		this.previsao = previsao;
	}

	public Timestamp getConclusao() {
		return conclusao;
	}

	public void setConclusao(Timestamp conclusao) {
		this.conclusao = conclusao;
	}

	public TipoVisita getTipoVisita() {
		return tipoVisita;
	}

	public void setTipoVisita(TipoVisita tipoVisita) {
		this.tipoVisita = tipoVisita;
	}

	public ViewEntidade getEntidade() {
		return entidade;
	}

	public void setEntidade(ViewEntidade entidade) {
		this.entidade = entidade;
	}

	public ViewEntidade getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(ViewEntidade funcionario) {
		this.funcionario = funcionario;
	}

	public String getNomeEnt() {
		return nomeEnt;
	}

	public void setNomeEnt(String nomeEnt) {
		this.nomeEnt = nomeEnt;
	}

	public String getFoneEnt() {
		return foneEnt;
	}

	public void setFoneEnt(String foneEnt) {
		this.foneEnt = foneEnt;
	}

	public String getMailEnt() {
		return mailEnt;
	}

	public void setMailEnt(String mailEnt) {
		this.mailEnt = mailEnt;
	}

	public String getTempoEstimado() {
		return tempoEstimado;
	}

	public void setTempoEstimado(String tempoEstimado) {
		this.tempoEstimado = tempoEstimado;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public int getSituacao() {
		return situacao;
	}

	public void setSituacao(int situacao) {
		this.situacao = situacao;
	}

	public int getSincronizado() {
		return sincronizado;
	}

	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}

	/** Rotulo da situacao (ordinal de SituacaoAgenda). */
	public String getStrSituacao() {
		// Indexes the enum by ordinal, so 1 gives the CONCLUIDO label; a value below 0 or above 3
		// throws ArrayIndexOutOfBoundsException.
		return SituacaoAgenda.values()[situacao].toString();
	}

	/** Contato da visita: cliente cadastrado ou "nome, fone, e-mail" digitados. */
	public String getStrContato() {
		// A positive id marks a registered entity, whose name wins. Otherwise the typed fields are
		// joined with the separators kept even when a field is empty, e.g. nome "Loja", fone
		// "123", mail "" gives "Loja, 123, ".
		if (entidade.getId() > 0)
			return entidade.getNomeRazao();
		return nomeEnt + ", " + foneEnt + ", " + mailEnt;
	}

	/** Texto de busca: "cod;emissao;tipo;contato;previsao;situacao;". */
	@Override
	public String toString() {
		return id + ";" + Funcoes.getFmtValue(Tipo.DATA_HORA, emissao) + ";" + tipoVisita.getDescricao() + ";" + getStrContato() + ";"
				+ Funcoes.getFmtValue(Tipo.DATA_HORA, previsao) + ";" + getStrSituacao() + ";";
	}

	/**
	 * Identity is the id alone, so all visits still at id 0 compare equal and collide in hashed
	 * collections.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Agenda && ((Agenda) o).id == id;
	}
}
