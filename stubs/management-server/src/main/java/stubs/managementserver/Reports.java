package stubs.managementserver;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.license.CapacityChangeData;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.trendanalysis.capacityplanning.report.AdditionalReportParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for a management server's reports and archives: the capacity report (a zip of CSV
 * tables of the systems' pools and volumes as the engine monitors them), the licensing report (a
 * plain one-font PDF of the licences, the systems' used capacity and the capacity changes), and
 * the tar.gz and zip archives of its logs.
 */
final class Reports {

	private Reports() {
	}

	/* ------- capacity ------- */

	static byte[] capacity(ServerEngine engine, Collection<String> systemIds, AdditionalReportParams params) {
		Map<String, String> names = engine.systemNames();
		StringBuilder systems = new StringBuilder(header(params)).append("system,pools,hard size (GB),soft size (GB),used by volumes (GB),used by snapshots (GB),volumes\n");
		StringBuilder pools = new StringBuilder("system,pool,hard size (GB),soft size (GB),used by volumes (GB),used by snapshots (GB),free hard (GB)\n");
		StringBuilder volumes = new StringBuilder("system,volume,pool,size (GB),used (GB)\n");
		for (String systemId : systemIds) {
			String name = csv(names.containsKey(systemId) ? names.get(systemId) : systemId);
			long[] totals = new long[4];
			List<Map<String, IMsmsParameterValue>> systemPools = engine.objects(systemId, DbObjectTypeEnum.POOL);
			for (Map<String, IMsmsParameterValue> pool : systemPools) {
				String[] fields = { "hard_size", "soft_size", "used_by_volumes", "used_by_snapshots" };
				pools.append(name).append(',').append(csv(ServerEngine.text(pool, "name")));
				for (int i = 0; i < fields.length; i++) {
					long value = ServerDatabase.number(ServerEngine.text(pool, fields[i]));
					totals[i] += value;
					pools.append(',').append(value);
				}
				pools.append(',').append(ServerDatabase.number(ServerEngine.text(pool, "empty_space_hard"))).append('\n');
			}
			int count = 0;
			for (Map<String, IMsmsParameterValue> volume : engine.objects(systemId, DbObjectTypeEnum.VOLUME)) {
				String master = ServerEngine.text(volume, "master_id");
				if (master.isEmpty() || "0".equals(master)) {
					count++;
					volumes.append(name).append(',').append(csv(ServerEngine.text(volume, "name"))).append(',')
							.append(csv(ServerEngine.text(volume, "pool_name"))).append(',').append(ServerDatabase.number(ServerEngine.text(volume, "size")))
							.append(',').append(ServerDatabase.number(ServerEngine.text(volume, "used_capacity"))).append('\n');
				}
			}
			systems.append(name).append(',').append(systemPools.size());
			for (long total : totals) {
				systems.append(',').append(total);
			}
			systems.append(',').append(count).append('\n');
		}
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("systems.csv", systems.toString().getBytes(StandardCharsets.UTF_8));
		entries.put("pools.csv", pools.toString().getBytes(StandardCharsets.UTF_8));
		entries.put("volumes.csv", volumes.toString().getBytes(StandardCharsets.UTF_8));
		return zip(entries);
	}

	private static String header(AdditionalReportParams params) {
		return "# capacity report made " + new Date() + (params == null ? "" : " for " + params.getUserName()) + "\n";
	}

	private static String csv(String text) {
		return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}

	/* ------- licensing ------- */

	static byte[] licensing(LicensingData data, AdditionalReportParams params) {
		List<String> lines = new ArrayList<String>();
		lines.add("Licensing report, " + new Date() + (params == null ? "" : ", " + params.getUserName()));
		lines.add("");
		lines.add("Used " + data.getSummaryData().getHardUsed() + " GiB of " + data.getSummaryData().getTotal() + " GiB licensed (perpetual "
				+ data.getSummaryData().getPerpetual() + ", leased " + data.getSummaryData().getLeasedFixed() + "), free "
				+ data.getSummaryData().getFree() + " GiB");
		lines.add("");
		lines.add("Licences:");
		for (License licence : data.getLicensesDataList()) {
			lines.add("  " + licence.getId() + "  " + licence.getType() + "  " + licence.getCapacity() + " GiB  " + licence.getStartDate() + " - "
					+ (licence.getExpirationDate() == null ? "" : licence.getExpirationDate()) + "  " + (licence.getDescription() == null ? "" : licence.getDescription()));
		}
		lines.add("");
		lines.add("Systems:");
		for (LicensingCallHomeData system : data.getCallHomeDataList()) {
			lines.add("  " + system.getSystemName() + " (" + system.getSystemId() + ")  used " + (long) system.getUsedCapacity() + " GiB  call home "
					+ (system.isCallHomeEnabled() ? "enabled" : "disabled"));
		}
		lines.add("");
		lines.add("Capacity changes:");
		for (CapacityChangeData change : data.getCapacityChangesDataList()) {
			lines.add("  " + change.getChangeDate() + "  " + change.getSystemName() + "  " + change.getCapacityChange() + " GiB  "
					+ change.getCapacityChangeReason());
		}
		return pdf(lines);
	}

	/** A PDF of text lines in Helvetica, 50 lines a page. */
	static byte[] pdf(List<String> lines) {
		int pages = Math.max(1, (lines.size() + 49) / 50);
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int page = 0; page < pages; page++) {
			kids.append(4 + 2 * page).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int page = 0; page < pages; page++) {
			StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 50 760 Td\n");
			for (String line : lines.subList(page * 50, Math.min(lines.size(), page * 50 + 50))) {
				text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			}
			text.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * page)
					+ " 0 R >>");
			objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	/* ------- archives ------- */

	static byte[] zip(Map<String, byte[]> entries) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue());
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	/** A gzipped tar (ustar) of one file. */
	static byte[] tarGz(String name, byte[] contents) {
		byte[] header = new byte[512];
		put(header, 0, name);
		put(header, 100, "0000644");
		put(header, 108, "0000000");
		put(header, 116, "0000000");
		put(header, 124, String.format("%011o", contents.length));
		put(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
		Arrays.fill(header, 148, 156, (byte) ' ');
		header[156] = '0';
		put(header, 257, "ustar");
		put(header, 263, "00");
		int sum = 0;
		for (byte b : header) {
			sum += b & 0xff;
		}
		put(header, 148, String.format("%06o", sum));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
			out.write(header);
			out.write(contents);
			out.write(new byte[(512 - contents.length % 512) % 512 + 1024]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	private static void put(byte[] header, int at, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, header, at, bytes.length);
	}

	/**
	 * The contents of the tar entry whose file name is name (in any folder), or null. A name of the form
	 * {@code *.ext} takes the first entry whose name ends with {@code .ext}.
	 */
	static byte[] tarEntry(InputStream tar, String name) throws IOException {
		try (InputStream in = tar) {
			byte[] header = new byte[512];
			while (in.readNBytes(header, 0, 512) == 512 && header[0] != 0) {
				String entry = new String(header, 0, 100, StandardCharsets.US_ASCII).replaceAll("\u0000.*", "");
				long size = Long.parseLong(new String(header, 124, 12, StandardCharsets.US_ASCII).replaceAll("[^0-7]", "").isEmpty() ? "0"
						: new String(header, 124, 12, StandardCharsets.US_ASCII).replaceAll("[^0-7]", ""), 8);
				byte[] contents = in.readNBytes((int) size);
				in.skipNBytes((512 - size % 512) % 512);
				if (entry.equals(name) || entry.endsWith("/" + name) || (name.startsWith("*") && entry.endsWith(name.substring(1)))) {
					return contents;
				}
			}
			return null;
		}
	}
}
