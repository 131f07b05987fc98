package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.agenda.Agenda;
import model.business.agenda.TipoVisita;
import model.business.entidade.ViewEntidade;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Agenda de visitas (tabela AGENDA). ID e o codigo local, ID_ONLINE o do servidor; visitas
 * incluidas ou alteradas no aparelho ficam com SINCRONIZADO=0 ate serem enviadas.
 */
public class AgendaDB extends DatabaseHandler {

	public AgendaDB(Context context) {
		super(context, SYS_DB.AGENDA);
		ordem = "PREVISAO";
	}

	/**
	 * Gravacao pela tela; pendente=true marca a visita para envio na proxima sincronia.
	 */
	public boolean gravar(Agenda agenda, boolean pendente) {
		if (pendente)
			agenda.setSincronizado(0);
		return gravar(agenda);
	}

	/**
	 * Inclui (id 0) ou atualiza pelo id. Visita recebida (id 0 com ID_ONLINE) atualiza a copia
	 * local que ja tenha esse ID_ONLINE.
	 */
	public boolean gravar(Agenda agenda) {
		if (agenda == null)
			return false;
		if (agenda.getId() <= 0 && agenda.getIdOnline() > 0)
			agenda.setId(getInt("SELECT ID FROM AGENDA WHERE ID_ONLINE=?", String.valueOf(agenda.getIdOnline())));
		if (agenda.getId() <= 0)
			agenda.setId(getInt("SELECT IFNULL(MAX(ID),0)+1 FROM AGENDA"));
		ContentValues v = new ContentValues();
		v.put("ID", agenda.getId());
		v.put("ID_ONLINE", agenda.getIdOnline());
		v.put("EMISSAO", data(agenda.getEmissao()));
		v.put("PREVISAO", data(agenda.getPrevisao()));
		v.put("CONCLUSAO", data(agenda.getConclusao()));
		v.put("SITUACAO", agenda.getSituacao());
		v.put("ID_TIPO_VISITA", agenda.getTipoVisita() == null ? 0 : agenda.getTipoVisita().getId());
		v.put("ID_ENTIDADE", agenda.getEntidade() == null ? 0 : agenda.getEntidade().getId());
		v.put("ID_FUNCIONARIO", agenda.getFuncionario() == null ? 0 : agenda.getFuncionario().getId());
		v.put("NOME_ENT", agenda.getNomeEnt());
		v.put("FONE_ENT", agenda.getFoneEnt());
		v.put("MAIL_ENT", agenda.getMailEnt());
		v.put("TEMPO_ESTIMADO", agenda.getTempoEstimado());
		v.put("LOCAL", agenda.getLocal());
		v.put("OBS", agenda.getObs());
		v.put("SINCRONIZADO", agenda.getSincronizado());
		return salvar(v);
	}

	/**
	 * Visitas pelo filtro da tela (ex.: " WHERE SITUACAO=3 "; "" = todas).
	 */
	public ArrayList<Object> getListaVisitas(String where) {
		return listaSql("SELECT * FROM AGENDA " + where + " ORDER BY PREVISAO DESC, ID DESC");
	}

	public ArrayList<Agenda> getListaVisitasPendentesEnvio() {
		ArrayList<Agenda> pendentes = new ArrayList<Agenda>();
		for (Object obj : lista("SINCRONIZADO=0", "ID"))
			pendentes.add((Agenda) obj);
		return pendentes;
	}

	/**
	 * Marca a visita enviada (id local) e guarda o codigo do servidor.
	 */
	public void setSincronizado(int id, int sinc, int idOnline) {
		ContentValues v = new ContentValues();
		v.put("SINCRONIZADO", sinc);
		if (idOnline > 0)
			v.put("ID_ONLINE", idOnline);
		getDb().update(tabela, v, "ID=?", new String[]{String.valueOf(id)});
	}

	@Override
	protected Object ler(Cursor c) {
		Agenda agenda = new Agenda();
		agenda.setId(inteiro(c, "ID"));
		agenda.setIdOnline(inteiro(c, "ID_ONLINE"));
		agenda.setEmissao(data(c, "EMISSAO"));
		agenda.setPrevisao(data(c, "PREVISAO"));
		agenda.setConclusao(data(c, "CONCLUSAO"));
		agenda.setSituacao(inteiro(c, "SITUACAO"));
		agenda.setNomeEnt(str(c, "NOME_ENT"));
		agenda.setFoneEnt(str(c, "FONE_ENT"));
		agenda.setMailEnt(str(c, "MAIL_ENT"));
		agenda.setTempoEstimado(str(c, "TEMPO_ESTIMADO"));
		agenda.setLocal(str(c, "LOCAL"));
		agenda.setObs(str(c, "OBS"));
		agenda.setSincronizado(inteiro(c, "SINCRONIZADO"));
		int id = inteiro(c, "ID_TIPO_VISITA");
		TipoVisita tipo = (TipoVisita) new TipoVisitaDB(context).get(id);
		if (tipo == null) {
			tipo = new TipoVisita();
			tipo.setId(id);
		}
		agenda.setTipoVisita(tipo);
		agenda.setEntidade(entidade(new ClienteDB(context), inteiro(c, "ID_ENTIDADE")));
		agenda.setFuncionario(entidade(new FuncionarioDB(context), inteiro(c, "ID_FUNCIONARIO")));
		return agenda;
	}

	/* registro local, ou so o id quando nao ha */
	private static ViewEntidade entidade(DatabaseHandler db, int id) {
		ViewEntidade e = id > 0 ? (ViewEntidade) db.get(id) : null;
		if (e == null) {
			e = new ViewEntidade();
			e.setId(id);
		}
		return e;
	}
}
