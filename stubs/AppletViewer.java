/*** stand-in for the applet host (a browser's Java plug-in or appletviewer, which do not run
     on JDK 17), not part of the program: it loads the applet named first on the command line,
     answers its getParameter from the name=value arguments that follow (null for a name not
     given), and shows it in a 600x400 Frame.
     java -cp target/classes stubs/AppletViewer.java desintegr nparticules=300 proba=.1 max=20 dt=5
*****/

public class AppletViewer implements java.applet.AppletStub
{	java.util.Map<String, String> parametres = new java.util.HashMap<String, String>();

	/**
	 * Always true in this stub; a real host reports the applet active only from just before start.
	 */
	public boolean isActive() {return true;}
	public java.net.URL getDocumentBase() {return null;}
	public java.net.URL getCodeBase() {return null;}
	public String getParameter(String nom) {return parametres.get(nom);}
	public java.applet.AppletContext getAppletContext() {return null;}
	public void appletResize(int largeur, int hauteur) {}

	public static void main (String args[]) throws Exception
	{	AppletViewer hote = new AppletViewer();
		for (int i=1; i<args.length; i++)
		{	int e = args[i].indexOf('=');
			hote.parametres.put(args[i].substring(0, e), args[i].substring(e+1));
		}
		java.applet.Applet a = (java.applet.Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		a.setStub(hote);
		a.init();
		a.start();
		java.awt.Frame f = new java.awt.Frame(args[0]);
		f.addWindowListener(new java.awt.event.WindowAdapter() {public void windowClosing(java.awt.event.WindowEvent e) {System.exit(0);}});
		f.add(a); f.setSize(600, 400); f.setVisible(true);
	}
}
