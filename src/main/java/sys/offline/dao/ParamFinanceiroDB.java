/*
 * Keeps the financial parameters as JSON in one row per session company, reusing ParametroDB.
 */
package sys.offline.dao;

import android.content.Context;

import model.business.parametros.ParamFinanceiro;
import sys.offline.dao.db.SYS_DB;

/**
 * Parametros Financeiro da empresa (tabela PARAM_FINANCEIRO); get(idEmpresa).
 */
public class ParamFinanceiroDB extends ParametroDB {

	public ParamFinanceiroDB(Context context) {
		super(context, SYS_DB.PARAM_FINANCEIRO, ParamFinanceiro.class);
	}

	public boolean gravar(ParamFinanceiro param) {
		return gravarParametro(param);
	}
}
