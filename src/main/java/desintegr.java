/*
 * Simulates the radioactive decay of many particles and shows the surviving count at each time
 * step as a bar chart, with a text table and an input bar. init builds the drawing canvas first,
 * because the table and the controls both hold it. The ok button writes new settings into the
 * canvas and sets the retrace flags on the canvas and the table. The next paint of the canvas
 * reruns the simulation into the shared histogramme array, and the table then lists that array as
 * text.
 */
import java.applet.Applet;

/*** applet illustrant la loi exponentielle :
     desintegration d'un grand nombre de particules radioactives
     constituant un systeme evolutif avec taux de desintegration constant.
*****/


public class desintegr extends Applet
{	static final long serialVersionUID = 180203L;
	

/*** gestion des paramètres ***/

   private int gparmi (String s, int d)
   {	int r=d;
		// Either exception leaves the default d, so a missing or non-numeric parameter falls back
		// silently.
		try {r=Integer.parseInt(getParameter(s));}
		catch (NumberFormatException e) {}
		catch (NullPointerException n) {}
		return r;
   }
   
   private double gparmd (String s, double d)
   {	double r=d;
		try {r=Double.parseDouble(getParameter(s));}
		catch (NumberFormatException e) {}
		catch (NullPointerException n) {}
		// Any value outside the open interval (0,1) becomes 0.5, not the default d; for example
		// proba=1.5 gives 0.5.
		if (r<=0 || r>=1) r=0.5;
		return r;
   }


/*** initialisations
<applet code="desintegr">
<param name="nparticules" value=1000>
<param name="proba" value=.02>
<param name="max" value=50>
<param name="dt" value=0>
</applet>
***/
	controles C;
	dessin D;
	table T;
	
   public void init()
   {	setLayout(new java.awt.BorderLayout());
		// The canvas must exist before the table and the controls, because both constructors read
		// its fields.
		D = new dessin(gparmi("nparticules", 1000), gparmd("proba", .02), gparmi("max", 50), gparmi("dt", 0));
		T = new table(D);
		C = new controles(D, T);
		add("North", C);
		add("South", T);
		add("Center", D);
   }
   
   public void destroy()
   {	remove(D);
		remove(C);
   }
   
   public String getAppletInfo()
   {	return "desintegr par p. Durand";
   }


/*** classe table
--- affichage des valeurs de l'histogramme ---*/
	
	protected class table extends java.awt.Panel
	{	static final long serialVersionUID = 180203L;
		java.awt.TextArea ta;
		dessin D;
		boolean retrace;
		
		public table(dessin d)
		{	D = d;
			setLayout(new java.awt.FlowLayout());
			setBackground(java.awt.Color.lightGray);
			add(ta = new java.awt.TextArea("", 5, 50, java.awt.TextArea.SCROLLBARS_HORIZONTAL_ONLY));
			retrace = false;
		}
		
		/**
		 * The text is rebuilt only once after each ok press, because later repaints find retrace
		 * already false.
		 */
		public void paint(java.awt.Graphics g)
		{	if (retrace)
			{	retrace = false;
				int i, n;
				String temps = "temps     \t";
				String effectifs = "effectifs \t";
				n = D.histogramme.length;
				while (D.histogramme[--n]==0);
				for (i = 0; i<=n; i++)
				{	temps += Integer.toString(i+1) + "\t";
					effectifs += Integer.toString(D.histogramme[i]) + "\t";
				}
				ta.setText(temps + "\n" + effectifs);
			}
		}
	}
	
/*** classe controles
--- les differentes zones de saisie
--- et le bouton de validation   ---*/

	protected class controles extends java.awt.Panel implements java.awt.event.ActionListener
	{	static final long serialVersionUID = 180203L;
		dessin D;
		table T;
		
		java.awt.Button ok;
		java.awt.TextField tparticules, tproba, tdt;
		java.awt.Font f;
		
		public controles(dessin dd, table t)
		{	f = new java.awt.Font("Arial", java.awt.Font.PLAIN, 10);
			D = dd;
			T = t;
			setBackground(java.awt.Color.lightGray);
			add(tdt = ajouttf("dt (en ms) :", 2, D.dt));
			add(tparticules = ajouttf("Nombre de particules :", 5, D.nparticules));
			add(tproba = atf("Probabilité de désintégration :", 5));
			tproba.setText(Double.toString(D.proba));
			add(ok = ajoutb("ok"));
		}
		
		private java.awt.Button ajoutb (String texte)
		{	java.awt.Button b = new java.awt.Button(texte);
			b.setFont(f);
			b.addActionListener(this);
			return b;
		}
		
		private java.awt.Label ajoutlbl (String texte)
		{	java.awt.Label l = new java.awt.Label(texte);
			l.setFont(f);
			l.setBackground(java.awt.Color.lightGray);
			return l;
		}
		
		/**
		 * The label is added to this panel here, so the caller's add places the field right after
		 * its label.
		 */
		private java.awt.TextField atf (String texte, int l)
		{	java.awt.Label lb = ajoutlbl(texte);
			add(lb);
			java.awt.TextField tf = new java.awt.TextField(l);
			tf.setFont(f);
			return tf;
		}
		
		private java.awt.TextField ajouttf (String texte, int l, int d)
		{	java.awt.TextField tf = atf(texte, l);
			tf.setText(Integer.toString(d));
			return tf;
		}
			
		private int pint (java.awt.TextField tf, int i, boolean positif)
		{	int em=i;
			try {em = Integer.parseInt(tf.getText());}
			catch (NumberFormatException e) {}
			// With positif set, a zero or negative entry becomes 1. An unparsable entry keeps the
			// previous value i. The field is rewritten with the value actually used.
			if (positif && em<=0) {i=1;} else i=em;
			tf.setText(Integer.toString(i));
			return i;
		}
		
		private double pdbl (java.awt.TextField tf, double d)
		{	double em=d, i=d;
			try {em = Double.parseDouble(tf.getText());}
			catch (NumberFormatException e) {}
			// Only values strictly between 0 and 1 are accepted; anything else keeps the previous
			// probability and is written back into the field.
			if (em>0 && em<1) {i=em;}
			tf.setText(Double.toString(i));
			return i;
		}
		
		public void actionPerformed(java.awt.event.ActionEvent a)
		{	if (a.getSource() == ok)
			{	D.dt = pint(tdt, D.dt, false);
				D.nparticules = pint(tparticules, D.nparticules, true);
				D.proba = pdbl(tproba, D.proba);
				// Both flags must be set: the canvas recomputes the histogram, then the table
				// relists it.
				T.retrace = D.retrace = true;
				T.ta.setText("");
				D.repaint();
				T.repaint();
			}
		}	
	}
	
/*** classe dessin
--- l' histogramme  et la gestion de position de la souris ---*/

	protected class dessin extends java.awt.Canvas implements java.awt.event.MouseMotionListener
	{	static final long serialVersionUID = 180203L;
		/**
		 * img and g form the off-screen buffer. bsup is the number of bins up to the last non-zero
		 * one, and hmax is the tallest bin. xret and yret hold the last mouse position.
		 */
		java.awt.Image img;
		java.awt.Graphics g;
		int nparticules, max, bsup, w, h, hmax, dt;
		int xret, yret;
		double proba;
		int[] histogramme;
		boolean retrace;
		java.util.Random rnd;
						
		public dessin (int n, double p, int dh, int t)
		{	nparticules = n;
			proba = p;
			max = dh;
			dt = t;
			retrace = false;
			rnd = new java.util.Random();
			addMouseMotionListener(this);
			setCursor(new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR));
		}
		
		/**
		 * Recomputes bsup and hmax, then draws every bar scaled to the canvas.
		 */
		private void trace(java.awt.Graphics gg)
		{	for (bsup = max-1; bsup >= 0 && histogramme[bsup]==0; bsup--);
			bsup++; hmax = 0;
			for (int i=0; i<bsup; i++)
			{	int t=histogramme[i];
				if (t>hmax) hmax = t;
			}
			gg.setColor(java.awt.Color.white);
			gg.fillRect(1, 1, w-2, h-2);
			gg.setColor(java.awt.Color.yellow);
			gg.drawLine(20, h-40, w, h-40);
			gg.drawLine(20, 40, 20, h-40);
			gg.setColor(java.awt.Color.blue);
			gg.drawString("0", 5, h-40);
			gg.drawString(Integer.toString(hmax)+"_", 5, 40);			
			for (int i=0; i<bsup; i++)
			{	int x = (i*(w-50))/bsup + 50;
				// Scaled so the tallest bin reaches y=40 and a zero count sits on the axis at
				// h-40.
				int y = h - 40 - (int)((double)histogramme[i]*(h-80)/hmax);
				gg.setColor(java.awt.Color.black);
				gg.drawLine(x, y, x, h-40);
				// A time label is written under every tenth bar; i=9 is labelled 10.
				if (i%10==9)
				{	gg.setColor(java.awt.Color.blue);
					gg.drawString(Integer.toString(i+1), x, h-10);
				}
			}
			gg.setColor(java.awt.Color.black);
			gg.drawRect (0, 0, w-1, h-1);
		}
	
		/**
		 * Overridden to skip AWT's default background clearing, so the buffered image is drawn
		 * without flicker.
		 */
		public void update (java.awt.Graphics gg)
		{	paint(gg);
		}
		public void paint (java.awt.Graphics gg)
		{	if (img==null || w!=getSize().width || h!=getSize().height)
			{	w = getSize().width;
				h = getSize().height;
				img = createImage(w, h);
				g = img.getGraphics();
				g.setColor(java.awt.Color.white);
				g.fillRect(1, 1, w-2, h-2);
				g.setColor(java.awt.Color.black);
				g.drawRect (0, 0, w-1, h-1);
			}
			if (histogramme==null) histogramme = new int[max];
			if (retrace)
			{	int i,n;
				retrace = false;
				for (i=0; i<histogramme.length; i++) histogramme[i] = 0;
				// The simulation runs inside paint and redraws after each step, so the decay is
				// animated with dt milliseconds between steps.
				for (i=0, n=nparticules; n>0; i++)
				{	if (i>=histogramme.length)
					{	max = max + max;
						int[] hnew = new int[max];
						System.arraycopy(histogramme, 0, hnew, 0, histogramme.length);
						histogramme = hnew;
					}
					histogramme[i] = n;
					trace(g); gg.drawImage(img, 0, 0, this);
					if (dt>0)
					{	try{Thread.sleep(dt);}
							catch (InterruptedException e) {}
					}
					// chaque particule restante se desintegre avec la probabilite proba
					int reste = n;
					// Each survivor decays independently, so the expected count after i steps is
					// nparticules*(1-proba)^i, which is the exponential law.
					for (int k=0; k<n; k++)
						if (rnd.nextDouble()<proba) reste--;
					n = reste;
				}
			}
			// Clears the strip at the top that holds the coordinate readout, so old text does not
			// pile up.
			g.setColor(java.awt.Color.white);
			g.fillRect(0, 0, w, 25);
			g.setColor(java.awt.Color.black);
			// This maps the mouse position back to data units by inverting the bar mapping in trace.
			// The bsup>0 guard keeps the readout from dividing a zero span before any run has
			// filled a bin.
			if (bsup>0) g.drawString("("+((xret-50)*bsup/(w-50))+", "+((yret-h+40)*(long)hmax/(80-h))+")", 10, 20);
			g.drawRect (0, 0, w-1, h-1);
			gg.drawImage(img, 0, 0, this);
		}
		
		public void mouseDragged (java.awt.event.MouseEvent e)
		{	e.consume();
			// The x position is shifted by one pixel before storage. The repaint redraws only the
			// readout, because retrace is false here.
			xret = e.getX()+1; yret = e.getY();
			repaint();
		}
		
		public void mouseMoved (java.awt.event.MouseEvent e)
		{	e.consume();
			xret = e.getX()+1; yret = e.getY();
			repaint();
		}
	}
	
/*** lancement en application autonome ***/

	public static void main (String args[]) 
	{	desintegr ldesintegr = new desintegr(); 
		ldesintegr.init();
		ldesintegr.start();
		java.awt.Frame f = new java.awt.Frame("desintegr"); f.addWindowListener(new fermer()); f.add(ldesintegr); f.setSize(600, 400); f.setVisible(true);
	}
	/**
	 * Closing the window ends the whole program.
	 */
	protected final static class fermer extends java.awt.event.WindowAdapter {public void windowClosing(java.awt.event.WindowEvent e) {System.exit(0);}}
}
