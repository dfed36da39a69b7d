package com.meldator.zombiemetro.protocol;

/**
 * 인앱 구매 요청 인터페이스
 * 
 *
 */
public interface IInAppPurchase {
	/**
	 * 해당 상품에 대해 구매를 요청한다.
	 * 
	 * @param productId	상품 아이디
	 * @param productType 상품 타입
	 */
	public void requestPurchase(String productId, String productType);

	/**
	 * 기 구매여부 확인
	 * 
	 * @param productId 상품 아이디
	 * @return 기구매 여부
	 */
	public boolean isPurchased(String productId);

}
