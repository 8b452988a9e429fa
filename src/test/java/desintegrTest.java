import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/*** tests de desintegr, jointe comme main la joint :
     init(), puis ajoutee a un Frame rendu affichable et dimensionne.
     Il faut un affichage X (xvfb-run -a sans ecran).
*****/

public class desintegrTest
{	desintegr a;
	java.awt.Frame f;
	java.awt.image.BufferedImage ecran;

	// sans parametres, l'applet n'a pas d'hote, comme sous main
	private void lancer (java.util.Map<String, String> parametres)
	{	if (f!=null) f.dispose();
		a = new desintegr();
		if (parametres!=null)
			a.setStub((java.applet.AppletStub) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {java.applet.AppletStub.class},
				(p, m, args) -> m.getName().equals("getParameter") ? parametres.get(args[0]) : null));
		a.init();
		a.start();
		f = new java.awt.Frame("desintegr");
		f.add(a);
		// Makes the frame displayable without showing it; without this, T.getGraphics() in envoyer
		// gives null.
		f.addNotify();
		f.setSize(600, 400);
		// Lays out the applet so D gets a nonzero size; a BufferedImage of width or height 0
		// throws.
		f.validate();
		ecran = new java.awt.image.BufferedImage(a.D.getWidth(), a.D.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
	}

	@AfterEach
	void fermer ()
	{	f.dispose();
	}

	// envoie l'evenement a sa source, puis peint le dessin et la table, d'un trait sur le fil
	// des evenements : aucun repaint d'AWT ne passe entre les deux
	private void envoyer (java.awt.AWTEvent e) throws Exception
	{	java.awt.EventQueue.invokeAndWait(() ->
		{	((java.awt.Component) e.getSource()).dispatchEvent(e);
			// D is painted into the off-screen image so bande can read its pixels.
			a.D.paint(ecran.getGraphics());
			a.T.paint(a.T.getGraphics());
		});
	}

	private void ok () throws Exception
	{	envoyer(new java.awt.event.ActionEvent(a.C.ok, java.awt.event.ActionEvent.ACTION_PERFORMED, "ok"));
	}

	private void souris (int id, int x, int y) throws Exception
	{	envoyer(new java.awt.event.MouseEvent(a.D, id, 0, 0, x, y, 0, false));
	}

	// la bande du haut du dessin, bord exclu, ou s'affiche la position de la souris
	private int[] bande ()
	{	return ecran.getRGB(1, 1, ecran.getWidth()-2, 24, null, 0, ecran.getWidth()-2);
	}

	/**
	 * Dark means r+g+b below 384, an average under 128: white gives 765, grey (127,127,127) gives
	 * 381.
	 */
	private boolean sombre (int[] pixels)
	{	for (int p : pixels)
			if (((p>>16)&255) + ((p>>8)&255) + (p&255) < 384) return true;
		return false;
	}

	// les trois champs, puis les valeurs que le dessin utilise
	private String champs ()
	{	return a.C.tdt.getText()+" "+a.C.tparticules.getText()+" "+a.C.tproba.getText()
			+" / "+a.D.dt+" "+a.D.nparticules+" "+a.D.proba;
	}

	private void saisir (String dt, String particules, String proba) throws Exception
	{	a.C.tdt.setText(dt);
		a.C.tparticules.setText(particules);
		a.C.tproba.setText(proba);
		ok();
	}

	@Test
	void demarrage ()
	{	lancer(null);
		assertEquals("0 1000 0.02 / 0 1000 0.02", champs());
	}

	@Test
	void simulation () throws Exception
	{	lancer(null);
		ok();
		int[] h = a.D.histogramme;
		// Index i holds the count at step i+1, so h[0] is the starting 1000.
		assertEquals(1000, h[0]);
		int n = 0;
		for (int i=1; i<h.length; i++)
		{	assertTrue(h[i] <= h[i-1], "l'effectif remonte au pas "+(i+1));
			if (h[i] > 0) n = i;
		}
		// loi exponentielle : au pas 51, il en reste 1000*0.98^50 = 364 en moyenne (ecart type 15)
		assertEquals(364, h[50], 90);
		// la simulation depasse max = 50 : le tableau double, et max le suit
		assertTrue(n >= 50);
		// The array only ever doubles from 50, so max is 50 times a power of two: 100, 200, 400.
		assertEquals(h.length, a.D.max);
		assertEquals(0, a.D.max % 50);
		assertEquals(1, Integer.bitCount(a.D.max / 50));
		String[] lignes = a.T.ta.getText().split("\n");
		assertEquals(2, lignes.length);
		String[] temps = lignes[0].split("\t"), effectifs = lignes[1].split("\t");
		assertEquals("temps", temps[0].trim());
		assertEquals("effectifs", effectifs[0].trim());
		// One header column plus steps 1 to n+1, the last column showing step n+1 and count h[n].
		assertEquals(n+2, temps.length);
		assertEquals(n+2, effectifs.length);
		assertEquals(Integer.toString(n+1), temps[n+1]);
		assertEquals(Integer.toString(h[n]), effectifs[n+1]);
	}

	@Test
	void lecture () throws Exception
	{	lancer(null);
		souris(java.awt.event.MouseEvent.MOUSE_MOVED, 200, 150);
		// Before any simulation the band holds no dark pixel.
		assertFalse(sombre(bande()), "lecture avant toute simulation");
		ok();
		souris(java.awt.event.MouseEvent.MOUSE_MOVED, 200, 150);
		int[] b = bande();
		assertTrue(sombre(b));
		souris(java.awt.event.MouseEvent.MOUSE_DRAGGED, 400, 250);
		assertFalse(java.util.Arrays.equals(b, bande()), "la lecture ne suit pas la souris");
	}

	@Test
	void parametres ()
	{	lancer(java.util.Map.of("nparticules", "300", "proba", ".1", "max", "20", "dt", "5"));
		assertEquals("5 300 0.1 / 5 300 0.1", champs());
		assertEquals(20, a.D.max);
		// une probabilite hors de (0,1) donne 0.5, un parametre qui n'est pas un nombre sa valeur par defaut
		lancer(java.util.Map.of("proba", "1", "max", "x", "nparticules", "-"));
		assertEquals("0 1000 0.5 / 0 1000 0.5", champs());
		assertEquals(50, a.D.max);
		lancer(java.util.Map.of("proba", "x"));
		// A proba that is not a number gives the default 0.02, not the 0.5 of an out-of-range
		// value.
		assertEquals(0.02, a.D.proba);
	}

	@Test
	void controleDesChamps () throws Exception
	{	lancer(null);
		// vide ou pas un nombre : la valeur d'avant reste ; une probabilite hors de (0,1) aussi
		saisir("", "abc", "1");
		assertEquals("0 1000 0.02 / 0 1000 0.02", champs());
		// dt negatif garde, zero particule en donne 1
		saisir("-5", "0", "0");
		assertEquals("-5 1 0.02 / -5 1 0.02", champs());
		// The first count follows the particle count just entered.
		assertEquals(1, a.D.histogramme[0]);
		saisir("2", "300", ".1");
		assertEquals("2 300 0.1 / 2 300 0.1", champs());
		assertEquals(300, a.D.histogramme[0]);
	}
}
