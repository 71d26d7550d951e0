/*
 * Sorts voice data files by file name into VoiceFileType values and decides which ones each engine
 * needs, using three fixed sets built in the static block. filterVoiceDataFiles works on a list of
 * names and getVoiceDataFiles walks a directory tree; both keep only the files whose parsed type
 * is in the set for the engine ordinal (0, 1 or 2). getVoiceDataFiles then returns null unless the
 * required types are all present. findCFG searches a tree for a description file, trying n before
 * m. Each instance holds one file's descriptor, offset, length, version and name, and setFileInfo
 * derives its type from the name.
 */
package com.samsung.SMT.ref;

import voice.VoiceEngineType;
import voice.VoiceFileType;

import app.speech.engine.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class VoiceDataInfo {

	// HMM引擎所需要的voice数据文件类型列表
	private static final Set<VoiceFileType> VoiceDataSet_HMM = new HashSet<VoiceFileType>();
	// NN引擎所需要的voice数据文件类型列表
	private static final Set<VoiceFileType> VoiceDataSet_NN = new HashSet<VoiceFileType>();
	// UC引擎所需要的voice数据文件类型列表
	private static final Set<VoiceFileType> VoiceDataSet_UC = new HashSet<VoiceFileType>();

	static {
		// Type f is in all three sets. Type m is only in the HMM set, and n is only in the NN and
		// UC sets, which is how the engines' description files are kept apart.
		VoiceDataSet_HMM.add(VoiceFileType.f);
		VoiceDataSet_HMM.add(VoiceFileType.d);
		VoiceDataSet_HMM.add(VoiceFileType.b);
		VoiceDataSet_HMM.add(VoiceFileType.c);
		VoiceDataSet_HMM.add(VoiceFileType.g);
		VoiceDataSet_HMM.add(VoiceFileType.h);
		VoiceDataSet_HMM.add(VoiceFileType.k);
		VoiceDataSet_HMM.add(VoiceFileType.m);

		VoiceDataSet_NN.add(VoiceFileType.f);
		VoiceDataSet_NN.add(VoiceFileType.i);
		VoiceDataSet_NN.add(VoiceFileType.k);
		VoiceDataSet_NN.add(VoiceFileType.l);
		VoiceDataSet_NN.add(VoiceFileType.n);

		VoiceDataSet_UC.add(VoiceFileType.f);
		VoiceDataSet_UC.add(VoiceFileType.i);
		VoiceDataSet_UC.add(VoiceFileType.j);
		VoiceDataSet_UC.add(VoiceFileType.n);
	}

	/**
	 * Stays null until setFileInfo runs, so getType and isContainedFileType see null before then.
	 */
	private VoiceFileType fileType;

	/**
	 * The ordinal of fileType, kept for toString, which maps it back through
	 * VoiceFileType.values(); it is 0 until setFileInfo runs.
	 */
	private int type;

	private int fd;
	private long offset;
	private long length;
	private int version;
	private String filename;

	/**
	 * 检测指定类型的文本数据是否在列表中存在
	 */
	private static boolean checkFile(VoiceFileType fileType,
			ArrayList<String> voicedataList) {
		for (String fullpath : voicedataList) {
			// Uses parseFileTypeInternal, so names ending in e count as m or n here, never as e.
			if (parseFileTypeInternal(fullpath) == fileType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 过滤掉当前引擎模式不需要的文件
	 */
	public static ArrayList<String> filterVoiceDataFiles(String[] fulllist,
			VoiceEngineType engineType) {

		ArrayList<String> voiceDataList = new ArrayList<String>();

		// A null or empty array gives an empty list, not null; kept entries are the strings
		// exactly as passed in.
		if (fulllist != null && fulllist.length > 0) {
			for (String file : fulllist) {
				VoiceFileType fileType = parseFileTypeInternal(file);

				// Ordinal 0 uses the HMM set, 1 the NN set and 2 the UC set; any other ordinal
				// keeps no file at all.
				switch (engineType.ordinal()) {
				case 0:
					if (VoiceDataSet_HMM.contains(fileType)) {
						voiceDataList.add(file);
					}

					break;
				case 1:
					if (VoiceDataSet_NN.contains(fileType)) {
						voiceDataList.add(file);
					}

					break;
				case 2:
					if (VoiceDataSet_UC.contains(fileType)) {
						voiceDataList.add(file);
					}

					break;
				default:
					break;
				}
			}
		}

		return voiceDataList;
	}

	/**
	 * 从声音文件目录中查找描述文件，先查找NN描述文件，找不到再查找HMM描述文件
	 */
	public static File findCFG(File root) {
		// If a tree holds both kinds of description file, the NN one wins even when the HMM file
		// sits nearer the root.
		File f = findCFG_NN(root);
		if (f == null) {
			f = findCFG_HMM(root);
		}

		return f;
	}

	/**
	 * 从声音文件目录中查找HMM描述文件
	 */
	private static File findCFG_HMM(File root) {
		if (root == null) {
			return null;
		}

		// Any exception while listing or recursing is caught, and the search reports null.
		try {
			File[] files = root.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					// Depth-first: a match inside a subdirectory is returned before later entries
					// of the same directory are looked at, and listFiles gives no fixed order.
					if (file.isDirectory()) {
						File found = findCFG_HMM(file);
						if (found != null) {
							return found;
						}
						continue;
					}

					VoiceFileType fileType = parseFileTypeInternal(file
							.getName());
					if (fileType == VoiceFileType.m) {
						return file;
					}
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * 从声音文件目录中查找NN描述文件
	 */
	private static File findCFG_NN(File root) {
		if (root == null) {
			return null;
		}

		try {
			File[] files = root.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						File found = findCFG_NN(file);
						if (found != null) {
							return found;
						}
						continue;
					}

					VoiceFileType fileType = parseFileTypeInternal(file
							.getName());
					if (fileType == VoiceFileType.n) {
						return file;
					}
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * 递归收集目录中本次指定的TTS引擎模式所需的声音数据文件
	 */
	private static void findVoiceDataFiles(File root,
			VoiceEngineType engineType, ArrayList<String> voicedataList) {
		try {
			// A null root, an unreadable directory or an empty directory adds nothing to the list.
			if (root != null && root.listFiles() != null
					&& root.listFiles().length > 0) {
				File[] files = root.listFiles();
				for (File file : files) {
					if (file.isDirectory()) {
						findVoiceDataFiles(file, engineType, voicedataList);
					} else {
						VoiceFileType fileType = VoiceDataInfo
								.parseFileTypeInternal(file.getName());
						switch (engineType.ordinal()) {
						case 0:
							if (VoiceDataSet_HMM.contains(fileType)) {
								// Absolute paths are stored, unlike filterVoiceDataFiles, which
								// keeps its input strings.
								voicedataList.add(file.getAbsolutePath());
							}
							break;
						case 1:
							if (VoiceDataSet_NN.contains(fileType)) {
								voicedataList.add(file.getAbsolutePath());
							}
							break;
						case 2:
							if (VoiceDataSet_UC.contains(fileType)) {
								voicedataList.add(file.getAbsolutePath());
							}
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 检测声音数据文件所在目录中所有必须的声音数据文件是否都存在
	 */
	public static ArrayList<String> getVoiceDataFiles(File root,
			VoiceEngineType engineType) {
		ArrayList<String> voicedataList = new ArrayList<String>();

		findVoiceDataFiles(root, engineType, voicedataList);

		// Type f is required for every engine. For example, an NN tree with f, i and n files
		// passes, but the same tree without n returns null even though files were found.
		if (!checkFile(VoiceFileType.f, voicedataList)) {
			return null;
		}

		switch (engineType.ordinal()) {
		case 0:
			// HMM needs d, b, c and m; g, h and k are kept when present but are not required.
			if (!checkFile(VoiceFileType.d, voicedataList)
					|| !checkFile(VoiceFileType.b, voicedataList)
					|| !checkFile(VoiceFileType.c, voicedataList)
					|| !checkFile(VoiceFileType.m, voicedataList)) {
				return null;
			}
			break;
		case 1:
			if (!checkFile(VoiceFileType.i, voicedataList)
					|| !checkFile(VoiceFileType.n, voicedataList)) {
				return null;
			}
			break;
		case 2:
			// UC needs the same i and n as NN; j is accepted but not required.
			if (!checkFile(VoiceFileType.i, voicedataList)
					|| !checkFile(VoiceFileType.n, voicedataList)) {
				return null;
			}
			break;
		default:
			break;
		}

		return voicedataList;
	}

	/**
	 * 检测声音文本文件类型是否在给定的列表中存在
	 */
	public static boolean isContainedFileType(ArrayList<VoiceDataInfo> vdilist,
			VoiceFileType voicefiletype) {
		// An empty list returns false; the types are compared by identity, which is enough for
		// enum constants.
		for (VoiceDataInfo vdi : vdilist) {
			if (vdi.getType() == voicefiletype) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 根据声音数据文件全路径解析声音文件类型
	 */
	public static VoiceFileType parseFileType(String fullname) {
		// Suffixes are tested in a fixed order and the first match wins; a is the result when
		// nothing matches. Constant names are single letters, so data.d ends with d and yields d.
		VoiceFileType voicefiletype = VoiceFileType.a;

		String filenameWithoutPath = new File(fullname).getName();
		Locale locale = Locale.getDefault();
		String filenameWithoutPathLC = filenameWithoutPath.toLowerCase(locale);
		String extendnameWithoutDot = "";

		extendnameWithoutDot = VoiceFileType.b.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.b;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.c.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.c;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.d.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.d;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.g.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.g;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.h.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.h;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.f.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.f;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.k.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.k;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.i.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.i;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.j.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.j;
			return voicefiletype;
		}

		extendnameWithoutDot = VoiceFileType.l.name().toLowerCase(locale);
		// Only l is tested as a prefix. A name such as lx, which ends in none of the earlier
		// letters, yields l.
		if (filenameWithoutPathLC.startsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.l;
			return voicefiletype;
		}

		// Type e is tested last, so a name like lxe that also starts with l yields l instead.
		extendnameWithoutDot = VoiceFileType.e.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			voicefiletype = VoiceFileType.e;
			return voicefiletype;
		}

		return voicefiletype;
	}

	/**
	 * 区分HMM与NN描述文件，其余类型交给parseFileType处理
	 */
	private static VoiceFileType parseFileTypeInternal(String fullpath) {
		// Names ending in e never reach parseFileType. They become m if they also start with the
		// decoded prefix, and n otherwise. This method therefore never returns e, and
		// parseFileType never returns m or n.
		VoiceFileType checked = VoiceFileType.a;

		String name = new File(fullpath).getName();
		Locale locale = Locale.getDefault();
		String filenameWithoutPathLC = name.toLowerCase(locale);

		String extendnameWithoutDot = "";
		extendnameWithoutDot = VoiceFileType.e.name().toLowerCase(locale);
		if (filenameWithoutPathLC.endsWith(extendnameWithoutDot)) {
			extendnameWithoutDot = StringDecoder.decode("", "");
			if (filenameWithoutPathLC.startsWith(extendnameWithoutDot)) {
				checked = VoiceFileType.m;
			} else {
				checked = VoiceFileType.n;
			}
		} else {
			checked = parseFileType(fullpath);
		}

		return checked;
	}

	/**
	 * 返回描述文件文件描述符
	 */
	public int getFD() {
		return this.fd;
	}

	/**
	 * 返回描述文件的类型
	 */
	public VoiceFileType getType() {

		return fileType;
	}

	/**
	 * 返回描述文件的版本号
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 设置描述文件信息
	 */
	public void setFDInfo(int fd, long offset, long length) {
		// Stored as given with no checks; offset and length are read only by toString.
		this.fd = fd;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * 设置声音描述文件名和类型
	 */
	public void setFileInfo(String filename) {
		this.filename = filename;

		// Uses parseFileType rather than parseFileTypeInternal, so a name ending in e is recorded
		// as e, or as l if it starts with l.
		this.fileType = parseFileType(this.filename);
		// Must be set together with fileType, because toString rebuilds the name from this
		// ordinal.
		this.type = fileType.ordinal();
	}

	/**
	 * 设置声音文件版本号
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 转换成字符串信息
	 */
	@Override
	public String toString() {
		// Locale.US keeps the number formatting the same whatever the default locale is. The
		// arguments are type name, fd, offset, length, version and filename, in that order.
		return String.format(Locale.US,
				StringDecoder.decode("", ""),
				VoiceFileType.values()[this.type].name(), this.fd, this.offset,
				this.length, this.version, this.filename);
	}

}
