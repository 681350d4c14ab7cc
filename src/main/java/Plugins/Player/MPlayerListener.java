package Plugins.Player;

/**
 * Callbacks from the song player to its view. CurrentSongView only compares states against
 * MPState_Stopped, to decide whether Back also stops playback.
 */
public interface MPlayerListener {
	// States
	public static final int MPState_Stopped = 0;
	public static final int MPState_Played  = 1;
	public static final int MPState_Paused  = 2;
	
	/**
     * Изменение времени проигрывания.
     */
	public void changedTime();
	
	/**
	 * Вызвается, когда изменилась громкость.
	 */
	public void changedVolume(int iValue);	
	
	/**
	 * Изменение состояния плеера.
	 */
	public void changedPlayerState(int iState);
	
	/**
	 * Вызвается, когда проигрыватель остановил воспроизведение.
	 */
	public void playerStopped();
	
	/**
	 * Вызывается, когда плеер начал воспроизведение.
	 */
	public void playerStarted();	
	
	/**
     * Передает параметры песни: артиста, название и альбом.
     */
    public void playerParams(String[] sParams);
	
	/**
	 * Вызывается, когда текущий файл отыграл полностью или
	 * при загрузке он вызвал ошибку.
	 */
	public void songEndedOrErrored();
}
