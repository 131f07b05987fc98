/*
 * Keeps the app-wide session in static fields behind a private constructor: server and login
 * preferences, terminal data, the loaded company, vendor, parameters, user-company link and
 * location, plus the sync log. Setters fill these during startup and sync. initSessao then
 * completes the logged-in user from the company and vendor already held, so those must be set
 * first for the fill-ins to happen. getEmpresaLogada prefers the user's company and falls back to
 * the loaded one. getListaLog turns the shared log into text lines, and gravarLista writes lines
 * to a file.
 */
package model.business.usuario;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.localizacao.Localizacao;
import model.business.parametros.Parametros;
import model.business.sistema.Log;
import sys.util.Const;

/**
 * Sessao do aplicativo (estatica): acesso, empresa, usuario/vendedor, parametros, terminal, localizacao e
 * log da sincronizacao.
 */
public class Sessao {

	/** true quando a inicializacao do FrmSplash ja comecou. */
	public static boolean _initApp = false;
	/** Ultima pesquisa do catalogo de produtos. */
	public static String keywordProdutos = "";

	// preferencias de acesso
	private static String servidor = "";
	private static String servidorSec = "";
	private static String porta = "";
	private static String cnpjEmpresa = "";
	private static String cpfUsuario = "";
	private static int codEmpresa;
	private static int codUsuario;
	private static String usuarioLogado = "";
	private static String senhaUsuario = "";
	private static boolean gravaAcesso;

	// terminal
	private static String idTerminal = "";
	private static String ipTerminal = "";
	private static String imei = "";

	private static Empresa empresa;
	private static ViewEntidade funcionario;
	private static Parametros parametros;
	private static UsuarioEmpresa usuarioEmpresa;
	private static Localizacao localizacao;

	// log da sincronizacao (gravado em segundo plano)
	private static final List<Log> log = Collections.synchronizedList(new ArrayList<Log>());

	/**
	 * Never instantiated; all state is static.
	 */
	private Sessao() {
	}

	/**
	 * Login: guarda o usuario/empresa, mantendo a empresa e o vendedor ja carregados; o usuario sem
	 * vendedor recebe o vendedor da sessao.
	 */
	public static void initSessao(UsuarioEmpresa usuarioEmpresa) {
		// The given object is changed in place: a missing company is filled with the one loaded at
		// startup, which may itself still be null.
		if (usuarioEmpresa.getEmpresa() == null)
			usuarioEmpresa.setEmpresa(empresa);
		ViewEntidade vendedor = usuarioEmpresa.getUsuario().getFuncionario();
		// A vendor that is null or has id 0 counts as absent and is replaced by the session
		// vendor, but only when one has been set.
		if ((vendedor == null || vendedor.getId() == 0) && funcionario != null)
			usuarioEmpresa.getUsuario().setFuncionario(funcionario);
		usuarioLogado = usuarioEmpresa.getUsuario().getLogin();
		// Replaces the whole user-company link; setUsuarioEmpresa does the same without these
		// fill-ins.
		Sessao.usuarioEmpresa = usuarioEmpresa;
	}

	/** Empresa do usuario logado (ou a carregada no inicio). */
	public static Empresa getEmpresaLogada() {
		if (usuarioEmpresa != null && usuarioEmpresa.getEmpresa() != null)
			return usuarioEmpresa.getEmpresa();
		return empresa;
	}

	/** Vendedor da sessao (null antes da primeira sincronizacao). */
	public static ViewEntidade getVendedorLogada() {
		return funcionario;
	}

	public static void setFuncionario(ViewEntidade funcionario) {
		Sessao.funcionario = funcionario;
	}

	public static List<Log> getLog() {
		return log;
	}

	/** Textos do log da sincronizacao. */
	public static String[] getListaLog() {
		// Locks the list on itself so that size and the per-index reads see one consistent list
		// while other threads append.
		synchronized (log) {
			String[] linhas = new String[log.size()];
			for (int i = 0; i < linhas.length; i++)
				linhas[i] = log.get(i).toString();
			return linhas;
		}
	}

	/** Grava as linhas (uma por linha) no arquivo, substituindo o anterior. */
	public static void gravarLista(String[] linhas, String caminho) {
		Writer writer = null;
		try {
			// Passing false truncates any existing file; the text is encoded with the shared
			// default charset.
			writer = new OutputStreamWriter(new FileOutputStream(caminho, false), Const.DEFAULT_CHARSET);
			for (String linha : linhas)
				writer.write(linha + "\n");
		} catch (IOException e) {
			// android.util.Log is written out in full because the model Log class is imported
			// under the same simple name. Failures are logged and not rethrown, so callers cannot
			// tell whether the file was written.
			android.util.Log.e("Sessao", "Falha ao gravar " + caminho, e);
		} finally {
			// Closing in finally releases the file even after a failed write; writer is still null
			// if opening the file failed.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				android.util.Log.e("Sessao", "Falha ao fechar " + caminho, e);
			}
		}
	}

	public static String getServidor() {
		return servidor;
	}

	public static void setServidor(String servidor) {
		Sessao.servidor = servidor;
	}

	public static String getServidorSec() {
		return servidorSec;
	}

	public static void setServidorSec(String servidorSec) {
		Sessao.servidorSec = servidorSec;
	}

	public static String getPorta() {
		return porta;
	}

	public static void setPorta(String porta) {
		Sessao.porta = porta;
	}

	public static String getCnpjEmpresa() {
		return cnpjEmpresa;
	}

	public static void setCnpjEmpresa(String cnpjEmpresa) {
		Sessao.cnpjEmpresa = cnpjEmpresa;
	}

	public static String getCpfUsuario() {
		return cpfUsuario;
	}

	public static void setCpfUsuario(String cpfUsuario) {
		Sessao.cpfUsuario = cpfUsuario;
	}

	public static void setCodEmpresa(int codEmpresa) {
		Sessao.codEmpresa = codEmpresa;
	}

	public static void setCodUsuario(int codUsuario) {
		Sessao.codUsuario = codUsuario;
	}

	public static String getUsuarioLogado() {
		return usuarioLogado;
	}

	public static void setUsuarioLogado(String usuarioLogado) {
		Sessao.usuarioLogado = usuarioLogado;
	}

	public static void setSenhaUsuario(String senhaUsuario) {
		Sessao.senhaUsuario = senhaUsuario;
	}

	public static void setGravaAcesso(boolean gravaAcesso) {
		Sessao.gravaAcesso = gravaAcesso;
	}

	public static String getIdTerminal() {
		return idTerminal;
	}

	public static void setIdTerminal(String idTerminal) {
		Sessao.idTerminal = idTerminal;
	}

	public static String getIpTerminal() {
		return ipTerminal;
	}

	public static void setIpTerminal(String ipTerminal) {
		Sessao.ipTerminal = ipTerminal;
	}

	public static void setImei(String imei) {
		Sessao.imei = imei;
	}

	public static Empresa getEmpresa() {
		return empresa;
	}

	public static void setEmpresa(Empresa empresa) {
		Sessao.empresa = empresa;
	}

	public static Parametros getParametros() {
		return parametros;
	}

	public static void setParametros(Parametros parametros) {
		Sessao.parametros = parametros;
	}

	public static UsuarioEmpresa getUsuarioEmpresa() {
		return usuarioEmpresa;
	}

	public static void setUsuarioEmpresa(UsuarioEmpresa usuarioEmpresa) {
		Sessao.usuarioEmpresa = usuarioEmpresa;
	}

	public static Localizacao getLocalizacao() {
		return localizacao;
	}

	public static void setLocalizacao(Localizacao localizacao) {
		Sessao.localizacao = localizacao;
	}
}
