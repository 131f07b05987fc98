/*
 * Serves an in-memory HTTP imitation of the sync server under /websync/, where load.jsp answers
 * with semicolon-separated table rows and ws/ paths answer with JSON built from the app's model
 * classes. The constructor loads the seed tables listed in COLUNAS and the seed visits, then
 * starts the server, so start must be called before any request and stop ends it. The load.jsp
 * rows are filtered by change time and by the employee and company columns that follow the sent
 * ones. Clients, orders, visits, terminals and locations posted by the app are kept in memory and
 * returned by later calls and by the test accessors. Each request is routed while holding the
 * instance lock, the same lock those accessors take; unknown paths get 404 and exceptions get 500.
 */
package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import model.business.agenda.Agenda;
import model.business.agenda.TipoVisita;
import model.business.empresa.Empresa;
import model.business.entidade.ViewEntidade;
import model.business.municipio.Municipio;
import model.business.parametros.ParamDAV;
import model.business.parametros.ParamGeral;
import model.business.parametros.Parametros;
import model.business.pedidoVenda.PedidoVenda;
import model.business.produto.ProdutoAdicional;
import model.business.regiao.Regiao;
import model.business.regiao.Rota;
import model.business.resposta.Resposta;
import model.business.sistema.Terminal;
import model.business.usuario.Usuario;
import model.business.usuario.UsuarioEmpresa;
import sys.json.JsonUtil;

/**
 * Stand-in (stubs/) do servidor WebSync da empresa: atende em http://<host>:<porta>/websync/ a sonda
 * ws/status, as chamadas JSON de ws/ (Processo e telas de configuracao) e as tabelas CSV de
 * load.jsp?tabela=... (colunas na ordem em que o Processo as le). Parte da semente de stubs/seed e guarda o
 * que o app envia (clientes, pedidos, visitas, terminal, localizacao), respondendo as chamadas seguintes
 * a partir disso. JSON pelo JsonUtil.getGson() sobre as classes de modelo do app.
 * Uso: WebSyncStub.start(8080) ... stop(); ou main [porta] (sobe tambem ServicosPublicos se puder).
 */
public class WebSyncStub {

	/** Colunas enviadas no CSV de cada tabela; na semente a coluna seguinte e FUN e a outra EMP. */
	private static final Map<String, Integer> COLUNAS = new HashMap<String, Integer>();
	static {
		for (String t : new String[] { "TTIPO_PAGAMENTO", "TREGIAO", "TROTA", "TCLASSIFICACAO_PEDIDO", "TMOTIVO_CONTATO", "TTIPO_VISITA" })
			COLUNAS.put(t, 2);
		COLUNAS.put("TCONDICAO_PGTO", 4);
		COLUNAS.put("TCIDADES", 4);
		COLUNAS.put("TTIPO_FRETE", 3);
		COLUNAS.put("VIEW_ENTIDADES_CLIENTE", 31);
		COLUNAS.put("VIEW_ENTIDADES_TRANSPORTADORA", 25);
		COLUNAS.put("TPRODUTOS", 26);
		COLUNAS.put("TTABELA_PRECO", 4);
		COLUNAS.put("TTABELA_PRECOI", 4);
	}
	/** Data de alteracao das linhas da semente (anterior a qualquer sincronia). */
	private static final long DATA_SEMENTE = Timestamp.valueOf("2024-01-01 00:00:00").getTime();

	private static class Linha {
		String[] cols;
		long alterado;

		Linha(String[] cols, long alterado) {
			this.cols = cols;
			this.alterado = alterado;
		}
	}

	private final HttpServer server;
	private final Gson gson = JsonUtil.getGson();
	private final Map<String, List<Linha>> tabelas = new HashMap<String, List<Linha>>();
	private final List<String[]> empresas = Semente.ler("empresa"), vendedores = Semente.ler("vendedores"),
			usuarios = Semente.ler("usuarios"), parametros = Semente.ler("parametros"), adicionais = Semente.ler("produto_adicional");
	private final Map<Integer, PedidoVenda> pedidos = new LinkedHashMap<Integer, PedidoVenda>();
	private final Set<Integer> pedidosSinc = new HashSet<Integer>();
	private final Map<Integer, Agenda> visitas = new LinkedHashMap<Integer, Agenda>();
	private final Set<Integer> visitasSinc = new HashSet<Integer>();
	private final List<Terminal> terminais = new ArrayList<Terminal>();
	private final Map<Integer, double[]> localizacoes = new HashMap<Integer, double[]>();
	private final List<String> requisicoes = new ArrayList<String>();

	private WebSyncStub(int porta) throws IOException {
		for (String t : COLUNAS.keySet()) {
			List<Linha> linhas = new ArrayList<Linha>();
			for (String[] c : Semente.ler(t))
				linhas.add(new Linha(c, DATA_SEMENTE));
			tabelas.put(t, linhas);
		}
		for (String[] a : Semente.ler("agenda"))
			visitas.put(Semente.inteiro(a[0]), visitaSemente(a));
		server = HttpServer.create(new InetSocketAddress(porta), 0);
		server.createContext("/websync/", this::atender);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Sobe o stand-in na porta dada (0 = porta livre, ver getPorta()). */
	public static WebSyncStub start(int porta) throws IOException {
		return new WebSyncStub(porta);
	}

	public void stop() {
		server.stop(0);
	}

	public int getPorta() {
		return server.getAddress().getPort();
	}

	// ---------------------------------------------------------------- HTTP

	private void atender(HttpExchange ex) throws IOException {
		try {
			String caminho = ex.getRequestURI().getPath().substring("/websync/".length());
			Map<String, String> q = Semente.query(ex.getRequestURI());
			String corpo = Semente.corpo(ex);
			Object resp;
			synchronized (this) {
				requisicoes.add(ex.getRequestMethod() + " " + ex.getRequestURI());
				if (caminho.equals("load.jsp"))
					resp = csv(q);
				else if (caminho.startsWith("ws/"))
					resp = ws(caminho.substring(3), q, corpo);
				else
					resp = null;
			}
			if (resp == null)
				Semente.responder(ex, 404, "text/plain", "");
			else if (caminho.equals("load.jsp"))
				Semente.responder(ex, 200, "text/plain; charset=UTF-8", (String) resp);
			else
				Semente.responder(ex, 200, "application/json; charset=UTF-8", resp instanceof String ? (String) resp : gson.toJson(resp));
		} catch (Exception e) {
			Semente.responder(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Chamadas sob getUrlWSDL(); null = nao encontrado (404). */
	private Object ws(String servico, Map<String, String> q, String corpo) {
		switch (servico) {
		case "status":
			return "OK";
		case "empresa/buscarCNPJ": {
			String[] e = porDocumento(empresas, 4, q.get("value"));
			return e == null ? null : empresa(e);
		}
		case "empresa/buscarTodos": {
			List<Empresa> lista = new ArrayList<Empresa>();
			for (String[] e : empresas)
				lista.add(empresa(e));
			return lista;
		}
		case "parametros/buscar": {
			String[] p = Semente.achar(parametros, 0, q.get("idEmpresa"));
			return p == null ? null : parametros(p);
		}
		case "entidade/buscarDOC": {
			String[] v = porDocumento(vendedores, 4, q.get("value"));
			return v == null ? null : vendedor(v);
		}
		case "entidade/buscarRepresentantes": {
			List<ViewEntidade> lista = new ArrayList<ViewEntidade>();
			for (String[] v : vendedores)
				lista.add(vendedor(v));
			return lista;
		}
		case "pedidoVenda/getNum":
			return String.valueOf(ultimoNumero(Semente.inteiro(q.get("serie"))));
		case "usuarioEmpresa/buscarDOC": {
			String[] v = porDocumento(vendedores, 4, q.get("value"));
			String[] u = v == null ? null : Semente.achar(usuarios, 3, v[0]);
			return u == null ? null : usuarioEmpresa(u);
		}
		case "terminal/registrar":
			terminais.add(gson.fromJson(corpo, Terminal.class));
			return resposta(terminais.size());
		case "entidade/gravarViewEntidade":
			return resposta(gravarCliente(gson.fromJson(corpo, ViewEntidade.class)));
		case "pedidoVenda/gravar":
			return resposta(gravarPedido(gson.fromJson(corpo, PedidoVenda.class)));
		case "pedidoVenda/recuperarPedidosID": {
			List<Integer> ids = new ArrayList<Integer>();
			for (PedidoVenda p : pedidos.values())
				if (String.valueOf(p.getFuncionario().getId()).equals(q.get("codFun")) && String.valueOf(p.getSerie()).equals(q.get("serie")))
					ids.add(p.getId());
			return ids;
		}
		case "pedidoVenda/buscar":
			return pedidos.get(Semente.inteiro(q.get("id")));
		case "produto/getProdAdicional": {
			String[] a = Semente.achar(adicionais, 0, q.get("id"));
			if (a == null)
				return null;
			ProdutoAdicional pa = new ProdutoAdicional();
			pa.setIdProduto(Semente.inteiro(a[0]));
			pa.setCaracteristicas(a[1]);
			pa.setCuidados(a[2]);
			pa.setObservacoes(a[3]);
			pa.setFoto(Base64.getEncoder().encodeToString(Semente.png("produto" + a[0], 64, 64)));
			return pa;
		}
		case "agenda/gravar":
			return resposta(gravarVisita(gson.fromJson(corpo, Agenda.class)));
		case "agenda/buscarRegPendentes": {
			List<Agenda> lista = new ArrayList<Agenda>();
			for (Agenda a : visitas.values())
				if (!visitasSinc.contains(a.getId()) && String.valueOf(a.getFuncionario().getId()).equals(q.get("idFun")))
					lista.add(a);
			return lista;
		}
		case "agenda/setSincronizado":
			visitasSinc.add(Semente.inteiro(q.get("id")));
			return "OK";
		case "entidade/atualizaLocalizacao":
			localizacoes.put(Semente.inteiro(q.get("id")),
					new double[] { Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("alt")) });
			return "OK";
		default:
			if (servico.startsWith("pedidoVenda/setSincronizado/")) {
				int id = Semente.inteiro(servico.substring("pedidoVenda/setSincronizado/".length()));
				if (!pedidos.containsKey(id))
					return null;
				if ("1".equals(q.get("sincronizado")))
					pedidosSinc.add(id);
				else
					pedidosSinc.remove(id);
				return "OK";
			}
			return null;
		}
	}

	/** load.jsp: linhas da tabela alteradas desde atualizacao (yyyyMMddHHmmss, 0 = todas), filtradas. */
	private String csv(Map<String, String> q) {
		String tabela = q.get("tabela");
		StringBuilder sb = new StringBuilder();
		if ("PEDIDOS_PENDENTES".equals(tabela)) {
			// pedidos recebidos (ou com situacao alterada) que o app ainda nao marcou como sincronizados
			for (PedidoVenda p : pedidos.values())
				if (!pedidosSinc.contains(p.getId()) && permite(q, "idEmp", p.getIdEmpresa()) && permite(q, "idFun", p.getFuncionario().getId()))
					linhaCsv(sb, new String[] { "" + p.getId(), "" + p.getNumero(), "" + p.getSerie(), "" + p.getStatus() }, 4);
			return sb.toString();
		}
		if ("VIEW_ENTIDADES".equals(tabela))
			tabela += "_" + q.get("tipoEnt");
		List<Linha> linhas = tabelas.get(tabela);
		if (linhas == null)
			return null;
		int n = COLUNAS.get(tabela);
		long desde = atualizacao(q.get("atualizacao"));
		for (Linha l : linhas) {
			String[] c = l.cols;
			if (l.alterado / 1000 * 1000 < desde || !permite(c, n, q.get("idFun")) || !permite(c, n + 1, q.get("idEmp")))
				continue;
			if (tabela.equals("TTABELA_PRECOI") && !c[1].equals(q.get("idTabPreco")))
				continue;
			linhaCsv(sb, tabela.startsWith("VIEW_ENTIDADES") ? completarEntidade(c) : c, n);
		}
		return sb.toString();
	}

	private static boolean permite(Map<String, String> q, String param, int valor) {
		return !q.containsKey(param) || q.get(param).equals(String.valueOf(valor));
	}

	/** A coluna de filtro (lista de ids separados por ',') vazia ou ausente libera a linha. */
	private static boolean permite(String[] c, int col, String valor) {
		return valor == null || col >= c.length || c[col].trim().isEmpty() || Arrays.asList(c[col].split(",")).contains(valor.trim());
	}

	private static long atualizacao(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setLenient(false);
			return f.parse(s).getTime();
		} catch (Exception e) {
			return 0; // 0, vazio, null ou invalido: tudo
		}
	}

	/** Linha CSV: ';' separa, texto com ';', '"' ou quebra vai entre aspas (aspas dobradas). */
	private static void linhaCsv(StringBuilder sb, String[] c, int n) {
		for (int i = 0; i < n; i++) {
			String v = i < c.length && c[i] != null ? c[i] : "";
			if (v.contains(";") || v.contains("\"") || v.contains("\n") || v.contains("\r"))
				v = "\"" + v.replace("\"", "\"\"") + "\"";
			sb.append(i > 0 ? ";" : "").append(v);
		}
		sb.append("\n");
	}

	// ---------------------------------------------------------------- semente -> modelo

	private static String[] porDocumento(List<String[]> linhas, int col, String doc) {
		for (String[] l : linhas)
			if (Semente.digitos(l[col]).equals(Semente.digitos(doc)) && !Semente.digitos(doc).isEmpty())
				return l;
		return null;
	}

	private String[] linha(String tabela, String id) {
		for (Linha l : tabelas.get(tabela))
			if (l.cols[0].equals(id))
				return l.cols;
		return null;
	}

	private Municipio municipio(String id) {
		String[] c = linha("TCIDADES", id);
		return c == null ? new Municipio() : new Municipio(Semente.inteiro(c[0]), c[1], c[2], Semente.inteiro(c[3]));
	}

	private Regiao regiao(String id) {
		String[] c = linha("TREGIAO", id);
		return c == null ? new Regiao() : new Regiao(Semente.inteiro(c[0]), c[1]);
	}

	/** Descricoes de regiao, municipio e rota das linhas de entidade, tiradas das suas tabelas. */
	private String[] completarEntidade(String[] c) {
		c = c.clone();
		String[] r = linha("TREGIAO", c[8]), m = linha("TCIDADES", c[11]), t = c.length > 29 ? linha("TROTA", c[29]) : null;
		if (r != null)
			c[9] = r[1];
		if (m != null) {
			c[10] = m[3];
			c[12] = m[1];
			c[13] = m[2];
		}
		if (t != null)
			c[30] = t[1];
		return c;
	}

	private Empresa empresa(String[] e) {
		Empresa o = new Empresa();
		o.setId(Semente.inteiro(e[0]));
		o.setDataCadastro(Timestamp.valueOf(e[1]));
		o.setNomeRazao(e[2]);
		o.setNomeFant(e[3]);
		o.setCnpj(e[4]);
		o.setIe(e[5]);
		o.setTelefone(e[6]);
		o.setCelular(e[7]);
		o.setFax(e[8]);
		o.setEmail(e[9]);
		o.setEndereco(e[10]);
		o.setBairro(e[11]);
		o.setCep(e[12]);
		o.setHomePage(e[13]);
		o.setMunicipio(municipio(e[14]));
		return o;
	}

	private static Parametros parametros(String[] p) {
		Parametros o = new Parametros();
		ParamGeral g = new ParamGeral();
		g.setExibirInfoCliPosIndicar(Semente.inteiro(p[1]));
		ParamDAV d = new ParamDAV();
		d.setIdTabPreco(Semente.inteiro(p[2]));
		d.setIdTipoPagto(Semente.inteiro(p[3]));
		d.setIdCondPagto(Semente.inteiro(p[4]));
		o.setParamGeral(g);
		o.setParamDAV(d);
		return o;
	}

	private ViewEntidade vendedor(String[] v) {
		ViewEntidade o = new ViewEntidade();
		o.setId(Semente.inteiro(v[0]));
		o.setDtCad(Timestamp.valueOf(v[1]));
		o.setNomeRazao(v[2]);
		o.setNomeFant(v[3]);
		o.setCpfCnpj(v[4]);
		o.setRgIe(v[5]);
		o.setTelefone(v[6]);
		o.setCelular(v[7]);
		o.setEmail(v[8]);
		o.setEndereco(v[9]);
		o.setNumero(v[10]);
		o.setBairro(v[11]);
		o.setCep(v[12]);
		o.setMunicipio(municipio(v[13]));
		o.setRegiao(regiao(v[14]));
		o.setSeriePedido(Semente.inteiro(v[15]));
		o.setNumPedido(ultimoNumero(Semente.inteiro(v[15])));
		o.setSituacao(1);
		return o;
	}

	private UsuarioEmpresa usuarioEmpresa(String[] u) {
		Usuario o = new Usuario();
		o.setId(Semente.inteiro(u[0]));
		o.setLogin(u[1]);
		o.setSenha(u[2]);
		o.setFuncionario(vendedor(Semente.achar(vendedores, 0, u[3])));
		UsuarioEmpresa ue = new UsuarioEmpresa();
		ue.setUsuario(o);
		ue.setEmpresa(empresa(Semente.achar(empresas, 0, u[4])));
		return ue;
	}

	/** Cliente a partir da linha do CSV, como o Processo o le. */
	private ViewEntidade cliente(String[] c) {
		c = completarEntidade(c);
		ViewEntidade o = new ViewEntidade();
		o.setId(Semente.inteiro(c[0]));
		o.setDtCad(Timestamp.valueOf(c[1]));
		o.setNomeRazao(c[2]);
		o.setNomeFant(c[3]);
		o.setCpfCnpj(c[4]);
		o.setRgIe(c[5]);
		o.setSituacao(Semente.inteiro(c[6]));
		o.setHomePage(c[7]);
		o.setRegiao(new Regiao(Semente.inteiro(c[8]), c[9]));
		o.setMunicipio(new Municipio(Semente.inteiro(c[11]), c[12], c[13], Semente.inteiro(c[10])));
		o.setTelefone(c[14]);
		o.setFax(c[15]);
		o.setCelular(c[16]);
		o.setEmail(c[17]);
		o.setEndereco(c[18]);
		o.setNumero(c[19]);
		o.setBairro(c[20]);
		o.setComplemento(c[21]);
		o.setLocalZonaRestrita(Semente.inteiro(c[22]));
		o.setLocalDificilAcesso(Semente.inteiro(c[23]));
		o.setCep(c[24]);
		o.setIdTipoPagto(Semente.inteiro(c[25]));
		o.setIdCondPagto(Semente.inteiro(c[26]));
		o.setIdTabPreco(Semente.inteiro(c[27]));
		o.setObs(c[28]);
		o.setRota(new Rota(Semente.inteiro(c[29]), c[30]));
		o.setEhCliente(1);
		o.setSincronizado(1);
		return o;
	}

	/** Visita da semente: ID;ID_FUN;ID_CLIENTE;ID_TIPO_VISITA;SITUACAO;EMISSAO;PREVISAO;TEMPO_ESTIMADO;OBS. */
	private Agenda visitaSemente(String[] a) {
		Agenda o = new Agenda();
		o.setId(Semente.inteiro(a[0]));
		o.setFuncionario(vendedor(Semente.achar(vendedores, 0, a[1])));
		String[] c = linha("VIEW_ENTIDADES_CLIENTE", a[2]);
		if (c != null) {
			ViewEntidade cli = cliente(c);
			o.setEntidade(cli);
			o.setNomeEnt(cli.getNomeRazao());
			o.setFoneEnt(cli.getTelefone());
			o.setMailEnt(cli.getEmail());
			o.setLocal(cli.getStrEndereco());
		}
		String[] t = linha("TTIPO_VISITA", a[3]);
		TipoVisita tv = new TipoVisita();
		tv.setId(Semente.inteiro(a[3]));
		tv.setDescricao(t == null ? "" : t[1]);
		o.setTipoVisita(tv);
		o.setSituacao(Semente.inteiro(a[4]));
		o.setEmissao(Timestamp.valueOf(a[5]));
		o.setPrevisao(Timestamp.valueOf(a[6]));
		o.setTempoEstimado(a[7]);
		o.setObs(a[8]);
		return o;
	}

	// ---------------------------------------------------------------- o que o app envia

	private static Resposta resposta(int id) {
		Resposta r = new Resposta();
		r.setMsg(String.valueOf(id));
		return r;
	}

	/** Ultimo numero de pedido usado na serie: o da semente do vendedor ou o maior recebido. */
	private int ultimoNumero(int serie) {
		int n = 0;
		for (String[] v : vendedores)
			if (Semente.inteiro(v[15]) == serie)
				n = Math.max(n, Semente.inteiro(v[16]));
		for (PedidoVenda p : pedidos.values())
			if (p.getSerie() == serie)
				n = Math.max(n, p.getNumero());
		return n;
	}

	/** Cliente recebido: o mesmo CPF/CNPJ atualiza a linha (mantem o id); novo mantem o id do app se livre. */
	private int gravarCliente(ViewEntidade e) {
		List<Linha> linhas = tabelas.get("VIEW_ENTIDADES_CLIENTE");
		Linha existente = null;
		int maior = 0;
		boolean idLivre = e.getId() > 0;
		for (Linha l : linhas) {
			if (Semente.digitos(l.cols[4]).equals(Semente.digitos(e.getCpfCnpj())))
				existente = l;
			else if (Semente.inteiro(l.cols[0]) == e.getId())
				idLivre = false;
			maior = Math.max(maior, Semente.inteiro(l.cols[0]));
		}
		int id = existente != null ? Semente.inteiro(existente.cols[0]) : idLivre ? e.getId() : maior + 1;
		Timestamp dtCad = e.getDtCad() != null ? e.getDtCad() : new Timestamp(System.currentTimeMillis());
		String[] c = { "" + id, dtCad.toString().substring(0, 19), s(e.getNomeRazao()), s(e.getNomeFant()), s(e.getCpfCnpj()), s(e.getRgIe()),
				"" + e.getSituacao(), s(e.getHomePage()), "" + e.getRegiao().getId(), s(e.getRegiao().getDescricao()),
				"" + e.getMunicipio().getCodIBGE(), "" + e.getMunicipio().getId(), s(e.getMunicipio().getNome()), s(e.getMunicipio().getUf()),
				s(e.getTelefone()), s(e.getFax()), s(e.getCelular()), s(e.getEmail()), s(e.getEndereco()), s(e.getNumero()), s(e.getBairro()),
				s(e.getComplemento()), "" + e.getLocalZonaRestrita(), "" + e.getLocalDificilAcesso(), s(e.getCep()), "" + e.getIdTipoPagto(),
				"" + e.getIdCondPagto(), "" + e.getIdTabPreco(), s(e.getObs()), "" + e.getRota().getId(), s(e.getRota().getDescricao()), "" };
		if (existente != null) {
			existente.cols = c;
			existente.alterado = System.currentTimeMillis();
		} else
			linhas.add(new Linha(c, System.currentTimeMillis()));
		return id;
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	/** Pedido recebido: mesmo numero/serie/empresa substitui (mantem o id do servidor); volta em PEDIDOS_PENDENTES.
	 *  O cliente passa a ser o do servidor com o mesmo CPF/CNPJ (o app envia os clientes novos antes). */
	private int gravarPedido(PedidoVenda p) {
		String[] cli = porDocumento(linhas("VIEW_ENTIDADES_CLIENTE"), 4, p.getCliente().getCpfCnpj());
		if (cli != null)
			p.getCliente().setId(Semente.inteiro(cli[0]));
		int id = 1000;
		for (PedidoVenda x : pedidos.values())
			id = Math.max(id, x.getId());
		id++;
		for (PedidoVenda x : pedidos.values())
			if (x.getNumero() == p.getNumero() && x.getSerie() == p.getSerie() && x.getIdEmpresa() == p.getIdEmpresa())
				id = x.getId();
		p.setId(id);
		p.setIdOnline(id);
		pedidos.put(id, p);
		pedidosSinc.remove(id);
		return id;
	}

	/** Visita recebida: id conhecido atualiza, senao ganha um id novo; ja esta no app, entao fica sincronizada. */
	private int gravarVisita(Agenda a) {
		int id = a.getId();
		if (id <= 0 || !visitas.containsKey(id)) {
			id = 0;
			for (int x : visitas.keySet())
				id = Math.max(id, x);
			id++;
		}
		a.setId(id);
		visitas.put(id, a);
		visitasSinc.add(id);
		return id;
	}

	// ---------------------------------------------------------------- para os testes

	/** Linhas atuais da tabela (ex. "TPRODUTOS", "VIEW_ENTIDADES_CLIENTE"), com as colunas de filtro. */
	public synchronized List<String[]> linhas(String tabela) {
		List<String[]> r = new ArrayList<String[]>();
		for (Linha l : tabelas.get(tabela))
			r.add(l.cols.clone());
		return r;
	}

	/** Inclui ou altera (pelo ID, coluna 0) uma linha da tabela, com data de alteracao agora. */
	public synchronized void gravarLinha(String tabela, String... colunas) {
		for (Linha l : tabelas.get(tabela))
			if (l.cols[0].equals(colunas[0])) {
				l.cols = colunas;
				l.alterado = System.currentTimeMillis();
				return;
			}
		tabelas.get(tabela).add(new Linha(colunas, System.currentTimeMillis()));
	}

	public synchronized List<PedidoVenda> pedidos() {
		return new ArrayList<PedidoVenda>(pedidos.values());
	}

	public synchronized boolean pedidoSincronizado(int id) {
		return pedidosSinc.contains(id);
	}

	/** Situacao do pedido alterada no servidor (ex. faturado): volta ao app na proxima sincronia. */
	public synchronized void setStatusPedido(int id, int status) {
		pedidos.get(id).setStatus(status);
		pedidosSinc.remove(id);
	}

	public synchronized List<Agenda> visitas() {
		return new ArrayList<Agenda>(visitas.values());
	}

	public synchronized boolean visitaSincronizada(int id) {
		return visitasSinc.contains(id);
	}

	/** {lat, lng, alt} enviados para o vendedor, ou null. */
	public synchronized double[] localizacao(int idFun) {
		return localizacoes.get(idFun);
	}

	/** Metodo e URI de cada requisicao recebida, em ordem. */
	public synchronized List<String> requisicoes() {
		return new ArrayList<String>(requisicoes);
	}

	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(porta);
		System.out.println("WebSync simulado em http://localhost:" + porta + "/websync/ (semente " + Semente.pasta().getAbsolutePath() + ")");
		try {
			ServicosPublicos.start();
			System.out.println("Servicos publicos simulados em 127.0.0.1:80 e :443");
		} catch (Exception e) {
			System.out.println("Servicos publicos nao iniciados (80/443 exigem root): " + e);
		}
	}
}
