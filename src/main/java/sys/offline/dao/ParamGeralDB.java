/*
 * Saves the general parameters as JSON keyed by the session company id, reusing ParametroDB.
 */
package sys.offline.dao;

import android.content.Context;

import model.business.parametros.ParamGeral;
import sys.offline.dao.db.SYS_DB;

/**
 * Parametros Geral da empresa (tabela PARAM_GERAL); get(idEmpresa).
 */
public class ParamGeralDB extends ParametroDB {

	public ParamGeralDB(Context context) {
		super(context, SYS_DB.PARAM_GERAL, ParamGeral.class);
	}

	public boolean gravar(ParamGeral param) {
		return gravarParametro(param);
	}
}
