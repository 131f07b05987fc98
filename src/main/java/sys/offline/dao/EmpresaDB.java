/*
 * Saves and loads the company record, and can find it by CNPJ comparing digits only on both sides.
 * Reading a row resolves its municipality through MunicipioDB by the stored id.
 */
package sys.offline.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import model.business.empresa.Empresa;
import model.business.municipio.Municipio;
import sys.offline.dao.db.DatabaseHandler;
import sys.offline.dao.db.SYS_DB;

/**
 * Empresa configurada no aparelho (tabela EMPRESA).
 */
public class EmpresaDB extends DatabaseHandler {

	public EmpresaDB(Context context) {
		super(context, SYS_DB.EMPRESA);
	}

	public boolean gravar(Empresa empresa) {
		if (empresa == null)
			return false;
		ContentValues v = new ContentValues();
		v.put("ID", empresa.getId());
		v.put("CNPJ", empresa.getCnpj());
		v.put("NOME_RAZAO", empresa.getNomeRazao());
		v.put("NOME_FANT", empresa.getNomeFant());
		v.put("IE", empresa.getIe());
		v.put("DATA_CADASTRO", data(empresa.getDataCadastro()));
		v.put("TELEFONE", empresa.getTelefone());
		v.put("CELULAR", empresa.getCelular());
		v.put("FAX", empresa.getFax());
		v.put("EMAIL", empresa.getEmail());
		v.put("HOME_PAGE", empresa.getHomePage());
		v.put("ENDERECO", empresa.getEndereco());
		v.put("NUMERO", empresa.getNumero());
		v.put("BAIRRO", empresa.getBairro());
		v.put("CEP", empresa.getCep());
		// A company without a municipality is saved with ID_MUNICIPIO 0.
		v.put("ID_MUNICIPIO", empresa.getMunicipio() == null ? 0 : empresa.getMunicipio().getId());
		return salvar(v);
	}

	/** Empresa pelo CNPJ (formatado ou nao), ou null. */
	public Empresa buscar(String cnpj) {
		// When digitos leaves nothing to compare, null is returned without a query, so rows with a
		// blank CNPJ are never matched.
		String doc = digitos(cnpj);
		if (doc.length() == 0)
			return null;
		// The stored CNPJ is reduced to digits in SQL, so a CNPJ saved formatted still matches the
		// plain digits; with several matches only the first row returned is used.
		ArrayList<Object> lista = lista(sqlDigitos("CNPJ") + "=?", null, doc);
		return lista.isEmpty() ? null : (Empresa) lista.get(0);
	}

	@Override
	protected Object ler(Cursor c) {
		Empresa empresa = new Empresa();
		empresa.setId(inteiro(c, "ID"));
		empresa.setCnpj(str(c, "CNPJ"));
		empresa.setNomeRazao(str(c, "NOME_RAZAO"));
		empresa.setNomeFant(str(c, "NOME_FANT"));
		empresa.setIe(str(c, "IE"));
		empresa.setDataCadastro(data(c, "DATA_CADASTRO"));
		empresa.setTelefone(str(c, "TELEFONE"));
		empresa.setCelular(str(c, "CELULAR"));
		empresa.setFax(str(c, "FAX"));
		empresa.setEmail(str(c, "EMAIL"));
		empresa.setHomePage(str(c, "HOME_PAGE"));
		empresa.setEndereco(str(c, "ENDERECO"));
		empresa.setNumero(str(c, "NUMERO"));
		empresa.setBairro(str(c, "BAIRRO"));
		empresa.setCep(str(c, "CEP"));
		int idMun = inteiro(c, "ID_MUNICIPIO");
		Municipio municipio = (Municipio) new MunicipioDB(context).get(idMun);
		// With no local municipality row, a placeholder keeps the id with an empty name and UF, so
		// the reference survives a later gravar.
		empresa.setMunicipio(municipio != null ? municipio : new Municipio(idMun, "", "", 0));
		return empresa;
	}
}
