/*
 * Shared mapping for the three ViewEntidade tables: valores turns an entity into column values,
 * ler rebuilds one from a cursor row, and buscarDoc finds a row by document digits. Subclasses
 * only choose the table in the constructor and add their own queries. Each row read also opens
 * MunicipioDB, RegiaoDB and RotaDB to resolve its references.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.entidade.ViewEntidade;
import model.business.municipio.Municipio;
import model.business.regiao.Regiao;
import model.business.regiao.Rota;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Base de ClienteDB, TransportadoraDB e FuncionarioDB: as tres tabelas guardam ViewEntidade com
 * as mesmas colunas; municipio, regiao e rota sao lidos das suas tabelas pelo id.
 */
abstract class EntidadeDB extends DatabaseHandler {

	EntidadeDB(Context context, SYS_DB tabela) {
		super(context, tabela);
		// Default listing order is by legal name.
		ordem = "NOME_RAZAO";
	}

	/**
	 * Writes the entity with whatever id it carries; unlike ClienteDB.gravar, no local code is
	 * generated here.
	 */
	public boolean gravar(ViewEntidade e) {
		if (e == null)
			return false;
		return salvar(valores(e));
	}

	/** Registro pelo CPF/CNPJ (so digitos), ou null. */
	protected ViewEntidade buscarDoc(String cpfCnpj) {
		// Returns null without a query when no digits remain, so blank documents never match each
		// other.
		String doc = digitos(cpfCnpj);
		if (doc.length() == 0)
			return null;
		// Both sides are compared as digits only; ordering by ID makes the lowest id win when two
		// rows share a document.
		ArrayList<Object> lista = lista(sqlDigitos("CPF_CNPJ") + "=?", "ID", doc);
		return lista.isEmpty() ? null : (ViewEntidade) lista.get(0);
	}

	/**
	 * Null region, municipality or route are written as id 0; every other field, including
	 * SINCRONIZADO, is copied as the caller set it, so the caller decides the sync flag.
	 */
	protected ContentValues valores(ViewEntidade e) {
		ContentValues v = new ContentValues();
		v.put("ID", e.getId());
		v.put("DT_CAD", data(e.getDtCad()));
		v.put("DT_ATUALIZACAO", data(e.getDtAtualizacao()));
		v.put("NOME_RAZAO", e.getNomeRazao());
		v.put("NOME_FANT", e.getNomeFant());
		v.put("CPF_CNPJ", e.getCpfCnpj());
		v.put("RG_IE", e.getRgIe());
		v.put("SITUACAO", e.getSituacao());
		v.put("HOME_PAGE", e.getHomePage());
		v.put("ID_REGIAO", e.getRegiao() == null ? 0 : e.getRegiao().getId());
		v.put("ID_MUNICIPIO", e.getMunicipio() == null ? 0 : e.getMunicipio().getId());
		v.put("ID_ROTA", e.getRota() == null ? 0 : e.getRota().getId());
		v.put("TELEFONE", e.getTelefone());
		v.put("FAX", e.getFax());
		v.put("CELULAR", e.getCelular());
		v.put("EMAIL", e.getEmail());
		v.put("ENDERECO", e.getEndereco());
		v.put("NUMERO", e.getNumero());
		v.put("BAIRRO", e.getBairro());
		v.put("COMPLEMENTO", e.getComplemento());
		v.put("LOCAL_ZONA_RESTRITA", e.getLocalZonaRestrita());
		v.put("LOCAL_DIFICIL_ACESSO", e.getLocalDificilAcesso());
		v.put("CEP", e.getCep());
		v.put("ID_TIPO_PAGTO", e.getIdTipoPagto());
		v.put("ID_COND_PAGTO", e.getIdCondPagto());
		v.put("ID_TAB_PRECO", e.getIdTabPreco());
		v.put("ID_TRANSPORTADORA", e.getIdTransportadora());
		v.put("OBS", e.getObs());
		v.put("EH_CLIENTE", e.getEhCliente());
		v.put("EH_TRANSPORTADORA", e.getEhTransportadora());
		v.put("SINCRONIZADO", e.getSincronizado());
		// Series and last order number live on the entity row; PedidoVendaDB reads SERIE_PEDIDO
		// and FuncionarioDB reads and updates NUM_PEDIDO.
		v.put("SERIE_PEDIDO", e.getSeriePedido());
		v.put("NUM_PEDIDO", e.getNumPedido());
		return v;
	}

	@Override
	protected Object ler(Cursor c) {
		ViewEntidade e = new ViewEntidade();
		e.setId(inteiro(c, "ID"));
		e.setDtCad(data(c, "DT_CAD"));
		e.setDtAtualizacao(data(c, "DT_ATUALIZACAO"));
		e.setNomeRazao(str(c, "NOME_RAZAO"));
		e.setNomeFant(str(c, "NOME_FANT"));
		e.setCpfCnpj(str(c, "CPF_CNPJ"));
		e.setRgIe(str(c, "RG_IE"));
		e.setSituacao(inteiro(c, "SITUACAO"));
		e.setHomePage(str(c, "HOME_PAGE"));
		e.setTelefone(str(c, "TELEFONE"));
		e.setFax(str(c, "FAX"));
		e.setCelular(str(c, "CELULAR"));
		e.setEmail(str(c, "EMAIL"));
		e.setEndereco(str(c, "ENDERECO"));
		e.setNumero(str(c, "NUMERO"));
		e.setBairro(str(c, "BAIRRO"));
		e.setComplemento(str(c, "COMPLEMENTO"));
		e.setLocalZonaRestrita(inteiro(c, "LOCAL_ZONA_RESTRITA"));
		e.setLocalDificilAcesso(inteiro(c, "LOCAL_DIFICIL_ACESSO"));
		e.setCep(str(c, "CEP"));
		e.setIdTipoPagto(inteiro(c, "ID_TIPO_PAGTO"));
		e.setIdCondPagto(inteiro(c, "ID_COND_PAGTO"));
		e.setIdTabPreco(inteiro(c, "ID_TAB_PRECO"));
		e.setIdTransportadora(inteiro(c, "ID_TRANSPORTADORA"));
		e.setObs(str(c, "OBS"));
		e.setEhCliente(inteiro(c, "EH_CLIENTE"));
		e.setEhTransportadora(inteiro(c, "EH_TRANSPORTADORA"));
		e.setSincronizado(inteiro(c, "SINCRONIZADO"));
		e.setSeriePedido(inteiro(c, "SERIE_PEDIDO"));
		e.setNumPedido(inteiro(c, "NUM_PEDIDO"));
		//relacionamentos (objeto vazio com o id quando nao ha registro local)
		int id = inteiro(c, "ID_MUNICIPIO");
		// A missing row yields a placeholder with the same id and empty fields (id 0 when none was
		// saved), so callers can call getId on municipality, region and route without a null
		// check.
		Municipio municipio = (Municipio) new MunicipioDB(context).get(id);
		e.setMunicipio(municipio != null ? municipio : new Municipio(id, "", "", 0));
		id = inteiro(c, "ID_REGIAO");
		Regiao regiao = (Regiao) new RegiaoDB(context).get(id);
		e.setRegiao(regiao != null ? regiao : new Regiao(id, ""));
		id = inteiro(c, "ID_ROTA");
		Rota rota = (Rota) new RotaDB(context).get(id);
		e.setRota(rota != null ? rota : new Rota(id, ""));
		return e;
	}
}
