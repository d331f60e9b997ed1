// Replacement for the app's phone API server (api.php), not the real one: version, pictures, pages.
package phoneapi;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** System: version, the error-log upload; /img/NAME.png and /page/NAME.html. */
public class SystemApi {

	static final int IMAGE_SIZE = 120;

	static void register(Map<String, Handler> h) {
		h.put("version", call -> {
			Store s = call.store();
			s.versionAsks++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("version", s.version);
			m.put("url", call.url(s.versionUrl));
			m.put("desc", s.versionNote);
			return Reply.ok(m);
		});
		// ?m=exception&do=upload: a crash report in the form field "error"
		h.put("exception", call -> {
			String error = call.param("error");
			if (!"upload".equals(call.param("do")) || error == null) {
				return Reply.of(0, "没有错误日志");
			}
			call.store().errorReports.add(error);
			return Reply.ok("上传成功");
		});
	}

	/** A solid square PNG whose colour comes from the name, so each picture looks its own. */
	static Reply image(String name) throws IOException {
		if (name == null || !name.matches("[A-Za-z0-9_-]+")) {
			return Reply.notFound();
		}
		Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < IMAGE_SIZE; y++) {
			for (int x = 0; x < IMAGE_SIZE; x++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.bytes("image/png", out.toByteArray());
	}

	/** A plain page standing for the web pages the answers link to (ad, slides, download). */
	static Reply page(String name) {
		if (name == null || !name.matches("[A-Za-z0-9_-]+")) {
			return Reply.notFound();
		}
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h1>" + name + "</h1></body></html>");
	}
}
