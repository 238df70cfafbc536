package com.MIRIVO.sph.bean;

/**
 * Picture folder of the phone: its name, the path of one picture as cover and the number of pictures.
 * Two beans are equal when they name the same folder, so a HashSet keeps one bean per folder.
 */
public class ChoosePicBean {
	private String	dirName;
	private String	imgPath;
	private int		count;

	public ChoosePicBean(String dirName, String imgPath, int count) {
		this.dirName = dirName;
		this.imgPath = imgPath;
		this.count = count;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getImgPath() {
		return imgPath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChoosePicBean)) {
			return false;
		}
		String other = ((ChoosePicBean) o).dirName;
		return dirName == null ? other == null : dirName.equals(other);
	}

	@Override
	public int hashCode() {
		return dirName == null ? 0 : dirName.hashCode();
	}
}
