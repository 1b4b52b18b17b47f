/*
 * Extracts RAR and ZIP archives into a target directory and returns, for each extracted file, a
 * BeOpenedFile with a running entry number, its name and its path. Both extractors build each
 * entry's path under the target, and isInsideDir drops any entry whose canonical path lies outside
 * that directory. unrar passes failures to the caller, while ReadZip logs them per entry and
 * returns whatever it has extracted.
 */
package framework.util;

import com.nostra13.universalimageloader.utils.L;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CompressUtil {

	/**
	 * Result record: id is the 1-based position of the entry in the archive, counting entries that
	 * were skipped, name is the file name and url is the local path of the extracted file.
	 */
	public static class BeOpenedFile {
		int id;
		String name;
		String url;

		public BeOpenedFile(int id, String name, String url) {
			super();
			this.id = id;
			this.name = name;
			this.url = url;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

	/** 解压rar到指定目录 */
	@SuppressWarnings("resource")
	public static List<BeOpenedFile> unrar(File srcFile, String unrarPath) throws RarException, IOException, Exception {
		List<BeOpenedFile> mFkilesData = new ArrayList<>();

		Archive rarfile = null;
		FileOutputStream fileOut = null;
		try {
			rarfile = new Archive(srcFile);
			FileHeader fh = null;
			File file = null;
			// Incremented for every header, including directories and skipped entries, so ids can
			// have gaps.
			int id = 0;
			String entrypath;
			fh = rarfile.nextFileHeader();
			while (fh != null) {
				id++;
				if (fh.isUnicode()) {
					entrypath = fh.getFileNameW().trim();
				} else {
					entrypath = fh.getFileNameString().trim();
				}

				// Backslashes become slashes before the path is joined, so "a\b.txt" is written as
				// a/b.txt.
				entrypath = entrypath.replaceAll("\\\\", "/");

				file = new File(unrarPath + File.separator + entrypath);
				// Entries whose resolved path leaves unrarPath, such as "../x", are skipped, and
				// the loop must advance the header before continue or it would never end.
				if (!isInsideDir(new File(unrarPath + File.separator), file)) {
					fh = rarfile.nextFileHeader();
					continue;
				}
				if (fh.isDirectory()) { // 文件夹
					file.mkdirs();
				} else { // 文件
					File parent = file.getParentFile();
					if (parent != null && (!parent.exists())) {
						parent.mkdirs();
					}
					fileOut = new FileOutputStream(file);
					// The stream is closed right after each entry so that only one output file is
					// open at a time.
					rarfile.extractFile(fh, fileOut);

					fileOut.close();
					
					L.e("临时 unrar entry file :"+file.getPath());
					mFkilesData.add(new BeOpenedFile(id, file.getName(), file.getPath()));
				}
				fh = rarfile.nextFileHeader();
			}
			rarfile.close();
		} catch (final Exception e) {
			// Failures are rethrown after the finally block closes any open stream and the
			// archive, so a partial list is never returned.
			throw e;
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (rarfile != null) {
				try {
					rarfile.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return mFkilesData;
	}

	/** 解压zip到指定目录 */
	public static List<BeOpenedFile> ReadZip(String zipfilepath, String unzippath) {
		L.e("临时 unzippath = " + unzippath + ",zipfilepath = " + zipfilepath);
		List<BeOpenedFile> mFkilesData = new ArrayList<>();
		int id = 0;
		ZipInputStream zis = null;
		try {
			FileInputStream ZipIs = null;
			ZipIs = new FileInputStream(zipfilepath);
			zis = new ZipInputStream(new BufferedInputStream(ZipIs));
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {
				try {
					// Counted before the checks, so skipped or failed entries still use up an id.
					id++;
					int count;
					// 2K的数据缓冲
					byte data[] = new byte[2048];
					String fileName = entry.getName();
					String longName = unzippath + "/" + fileName;

					L.e("临时 fileName = " + fileName);
					L.e("临时 longName = " + longName);

					File SaveFile = new File(longName);
					// Entries that resolve outside unzippath are skipped; continue is safe here
					// because getNextEntry advances the stream.
					if (!isInsideDir(new File(unzippath + "/"), SaveFile)) {
						continue;
					}

					if (entry.isDirectory()) {

						String[] strSplit = fileName.split("/");
						String path = unzippath + "/";
						L.e("临时 全名被分割成" + strSplit.length + "段");
						if (strSplit.length > 0) {
							// Each path segment is created in turn, e.g. "a/b/" creates
							// unzippath/a/ and then unzippath/a/b/.
							for (int i = 0; i < strSplit.length; i++) {
								String sp = strSplit[i];
								L.e("临时 第" + (i + 1) + "段是" + sp);

								path += sp + "/";

								File pathF = new File(path);
								if (!pathF.exists()) {
									L.e("临时 " + path + "不存在,进行创建");
									pathF.mkdirs();
								} else {
									L.e("临时 " + path + "存在,不进行创建");
								}

							}
						} else {
							L.e("临时 split.length>1 = false");
						}

					} else {
						L.e("临时 当前不是文件夹 跳过");
					}

					File SaveDir = new File(SaveFile.getParent());
					if (!SaveDir.exists()) {
						L.e("临时 创建 " + SaveFile.getParent());
						SaveDir.mkdirs();
					} else {
						L.e("临时 " + SaveFile.getParent() + "已经存在");
					}

					// 写入文件
					FileOutputStream fos = new FileOutputStream(SaveFile);
					BufferedOutputStream bufferStream = new BufferedOutputStream(fos, 2048);
					int progress = 0;
					try {
						// zis.read returns -1 at the end of the current entry, not at the end of
						// the archive.
						while ((count = zis.read(data, 0, 2048)) != -1) {
							bufferStream.write(data, 0, count);
							progress = progress + 2048;
						}
						String[] split = fileName.split("/");
						if (split != null && split.length > 1) {
							// Only the last path segment is kept as the display name, e.g.
							// "docs/a.pdf" gives "a.pdf".
							fileName = split[split.length - 1];
						}
						mFkilesData.add(new BeOpenedFile(id, fileName, SaveFile.getPath()));
						bufferStream.flush();
						bufferStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							bufferStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mFkilesData;
	}

	/**
	 * Paths are compared in canonical form, so ".." and symlinks are resolved first; the base gets
	 * a trailing separator so that "/out" does not match "/outside/x".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		if (target.equals(base)) {
			return true;
		}
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.startsWith(base);
	}

	/**
	 * For base "/x" and "a/b/c.txt" it creates /x/a/b and returns /x/a/b/c.txt; a name with no
	 * slash returns the file directly in baseDir.
	 */
	private static File getRealFileName(String baseDir, String absFileName) {// 转向指定的文件夹开始创建文件
		String[] dirs = absFileName.split("/", absFileName.length());
		for (String str : dirs) {
			L.e("临时 文件分割后的段落str = " + str);
		}
		File ret = new File(baseDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}
		if (!ret.exists()) {
			ret.mkdirs();
		}
		ret = new File(ret, dirs[dirs.length - 1]);
		return ret;
	}
	
}
