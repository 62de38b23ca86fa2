import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import org.junit.After;
import org.junit.Test;

/** What the game computes through the M3G stand-in: the camera, the projected and the 3D effects and the terrain meshes. */
public class RendererTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void lookAtTurnsTheCameraToTheTarget() {
		Camera camera = new Camera();
		float[] forward = new float[3];
		// A camera at x = 100 aiming at the origin looks along (-1, 0, 0).
		LookAt.lookAt(camera, new float[] { 100, 0, 0 }, new float[] { 0, 0, 0 }, new float[] { 0, 1, 0 }, forward);
		assertEquals(-1.0f, forward[0], 0.0001f);
		float[] position = new float[3];
		camera.getTranslation(position);
		assertEquals(100.0f, position[0], 0.0f);
		Transform orientation = new Transform();
		camera.getTransform(orientation);
		// the camera looks down its -z axis, with y up and x to its right
		float[] axes = { 0, 0, -1, 0, 0, 1, 0, 0, 1, 0, 0, 0 };
		orientation.transform(axes);
		// -z turns into forward (-1, 0, 0), y stays up, and x turns into forward × up = (0, 0,
		// -1). Each w is 0, so the camera's translation plays no part.
		float[] expected = { -1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0 };
		for (int i = 0; i < axes.length; i++)
			assertEquals("component " + i, expected[i], axes[i], 0.0001f);
	}

	@Test
	public void flatEffectsAreProjectedToTheScreen() throws Exception {
		Phone.startToMainMenu();
		Phone.newGame();
		final int width = Phone.getInt("Screen.width"), height = Phone.getInt("Screen.height");
		final Image image = Image.createImage(width, height);
		// newInstance needs a no-argument constructor the test can reach.
		final Object shell = Phone.type("GameObject").newInstance();
		Phone.onDisplayThread(new Runnable() {
			public void run() {
				Object camera = Phone.get("GameWorld.cameraPos");
				float x = Phone.getFloat(camera, "x"), y = Phone.getFloat(camera, "y");
				// a cannon shell at the centre of the view, 100 before the camera
				Phone.call(shell, "setType", new Object[] { new Integer(17) });
				Phone.set(shell, "posX", new Float(x));
				Phone.set(shell, "posY", new Float(y));
				// Registered only for this one draw on the display thread and unregistered after
				// it, so the world is left as it was.
				Phone.call(shell, "register", new Object[0]);
				Phone.call(Phone.get("Main.game"), "drawParticles", new Object[] { image.getGraphics(), new Float(x), new Float(y) });
				Phone.call(shell, "unregister", new Object[0]);
			}
		});
		// the view is tilted 22 degrees and 700 units high
		int screenY = (int) (height / 2 - height / 2 * (100 * (float) Math.sin(Math.toRadians(22)) * 2 / 700));
		int[] pixel = new int[1];
		// a red dot on the white image
		image.getRGB(pixel, 0, 1, width / 2, screenY, 1, 1);
		// Red full and blue zero; green is masked out. The message shows the pixel in hex.
		assertEquals(Integer.toHexString(pixel[0]), 0xFF0000, pixel[0] & 0xFF00FF);
		image.getRGB(pixel, 0, 1, width / 2, screenY + 10, 1, 1);
		// Ten pixels lower is still white, so the dot is less than ten pixels tall.
		assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void aPuffOfSmokeIsScaledAfreshEachFrame() throws Exception {
		Phone.startToMainMenu();
		Phone.newGame();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(18);
		// a phone whose settings ask for the 3D effects (SJ2DE: FALSE)
		Phone.set("Config.flatEffects", Boolean.FALSE);
		final Object puff = Phone.type("GameObject").newInstance();
		Phone.onDisplayThread(new Runnable() {
			public void run() {
				Phone.call(puff, "setType", new Object[] { new Integer(25) });
				Phone.call(puff, "createBehavior", new Object[0]);
				Phone.set(puff, "posX", new Float(Phone.getFloat(Phone.get("GameWorld.cameraPos"), "x")));
				Phone.call(puff, "register", new Object[0]);
				Object graphics3D = Phone.get("SceneRenderer.graphics3D");
				Image image = Image.createImage(Phone.getInt("Screen.width"), Phone.getInt("Screen.height"));
				// Drawn twice: a scale that built on the last frame's would read 2.56 after the
				// second frame, not 1.6.
				for (int frame = 0; frame < 2; frame++) {
					Phone.call(graphics3D, "bindTarget", new Object[] { image.getGraphics(), Boolean.FALSE, new Integer(0) });
					Phone.call(Phone.get("Main.game"), "renderSprites", new Object[] { new Float(0.0f), new Float(0.0f) });
					Phone.call(graphics3D, "releaseTarget", new Object[0]);
				}
				Phone.call(puff, "unregister", new Object[0]);
			}
		});
		// Axis vectors with w = 0, so only the scale is read, not the position.
		float[] axes = { 1, 0, 0, 0, 0, 1, 0, 0 };
		((Transform) Phone.get("SceneRenderer.scaleTransform")).transform(axes);
		// a new puff is 16 across, drawn at a tenth of that
		assertEquals(1.6f, axes[0], 0.0001f);
		assertEquals(1.6f, axes[5], 0.0001f);
	}

	@Test
	public void terrainMeshesAreBuiltFromTheirWindowOfCells() {
		Phone.startToMainMenu();
		Phone.newGame();
		Object[][] tiles = (Object[][]) Phone.get("GameWorld.tiles");
		Object level = Phone.get("GameWorld.level");
		Object tile = tiles[0][0];
		VertexBuffer vertices = (VertexBuffer) Phone.get(Phone.get(tile, "listenerA"), "vertices");
		VertexArray positions = vertices.getPositions(null);
		// a tile is two columns of the three rows: six cells of four vertices
		assertEquals(24, positions.getVertexCount());
		assertEquals(24, ((TriangleStripArray) Phone.get(Phone.get(tile, "listenerA"), "indices")).getIndexCount());
		short[] corner = new short[12];
		// Four vertices of x, y, z make 12 shorts.
		positions.get(0, 4, corner);
		float tileX = Phone.getFloat(tile, "posX");
		// Cells are 100 units wide; corners in the order (0,0), (100,0), (0,100), (100,100) from
		// the tile's x.
		float[][] expected = { { tileX, 0 }, { tileX + 100, 0 }, { tileX, 100 }, { tileX + 100, 100 } };
		for (int v = 0; v < 4; v++) {
			assertEquals(expected[v][0], corner[v * 3], 0.0f);
			assertEquals(expected[v][1], corner[v * 3 + 1], 0.0f);
			// Column tileX / 100 and row v >> 1: vertices 0 and 1 lie on row 0, 2 and 3 on row 1.
			// The height is cut to a short, as the positions are.
			Object vertex = Phone.call(level, "vertexAt", new Object[] { new Integer((int) (expected[v][0] / 100)), new Integer(v >> 1) });
			assertEquals((short) Phone.getFloat(vertex, "z"), corner[v * 3 + 2]);
		}
		assertTrue("the water plane's mesh", Phone.get(Phone.get(tile, "listenerB"), "vertices") != null);
	}
}
